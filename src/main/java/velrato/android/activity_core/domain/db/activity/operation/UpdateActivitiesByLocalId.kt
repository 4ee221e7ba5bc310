package velrato.android.activity_core.domain.db.activity.operation

import android.content.ContentValues
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

/** Writes the values to the stored activity of the activity's local id; gives the rows changed. */
class UpdateActivitiesByLocalId(private val activity: Activity, private val values: ContentValues) : AsyncDatabaseTransaction() {
    /**
     * Only the columns present in values change; every other column keeps its stored value.
     */
    override fun runTransaction(): Int =
        database.update(ActivityTable.TABLE, values, buildEntityIdSelection("_id", activity.localId), longArgs(activity.localId))
}
