package velrato.android.activity_core.trainingsessions.domain

import android.content.ContentValues
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

/**
 * Training sessions: the activities done in one session carry its id.
 */
class TrainingSessionInteractor {

    companion object {
        suspend fun linkActivities(trainingSessionId: String, activityLocalIds: List<Long>): Int =
            object : AsyncDatabaseTransaction() {
                override fun runTransaction(): Int = activityLocalIds.sumOf { localId ->
                    val values = ContentValues().apply { put(ActivityTable.TRAINING_SESSION_ID, trainingSessionId) }
                    database.update(ActivityTable.TABLE, values, "_id = ?", arrayOf(localId.toString()))
                }
            }.execute()
    }
}
