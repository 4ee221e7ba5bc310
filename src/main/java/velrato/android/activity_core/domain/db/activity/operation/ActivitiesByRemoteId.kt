package velrato.android.activity_core.domain.db.activity.operation

import android.content.ContentValues
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

/** Removes the stored activities of the activities' server ids; gives the rows removed. */
class DeleteActivitiesByRemoteId(private val activities: List<Activity>) : AsyncDatabaseTransaction() {
    /**
     * Activities with no remote id are skipped, so they neither delete anything nor add to the
     * count.
     */
    override fun runTransaction(): Int = activities.mapNotNull { it.remoteId }.sumOf { remoteId ->
        database.delete(ActivityTable.TABLE, buildEntityIdSelection(ActivityTable.REMOTE_ID, remoteId), longArgs(remoteId))
    }
}

/** Writes the values to the stored activity of the activity's server id; gives the rows changed. */
class UpdateActivitiesByRemoteId(private val activity: Activity, private val values: ContentValues) : AsyncDatabaseTransaction() {
    override fun runTransaction(): Int =
        database.update(ActivityTable.TABLE, values, buildEntityIdSelection(ActivityTable.REMOTE_ID, activity.remoteId), longArgs(activity.remoteId))
}

/** Removes the user's activities that are planned and not done yet; gives the rows removed. */
class DeleteAllPlannedActivities(private val userId: Long?) : AsyncDatabaseTransaction() {
    /**
     * A null finished counts as not done, the same as 0; rows of other users are left alone.
     */
    override fun runTransaction(): Int = database.delete(
        ActivityTable.TABLE,
        "${ActivityTable.USER_ID} = ? AND (${ActivityTable.COL_FINISHED} IS NULL OR ${ActivityTable.COL_FINISHED} = 0)",
        longArgs(userId)
    )
}
