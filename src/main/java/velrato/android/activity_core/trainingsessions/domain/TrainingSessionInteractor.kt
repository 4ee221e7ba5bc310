package velrato.android.activity_core.trainingsessions.domain

import android.content.ContentValues
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.trainingsessions.db.TrainingSessionRepository
import velrato.android.activity_core.trainingsessions.model.TrainingSession
import velrato.android.activity_core.trainingsessions.model.TrainingSessionPauseTimeFrame
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.heartrate.domain.MaxHeartRateManager
import velrato.android.features.heartrate.domain.model.HeartRate
import velrato.android.gps_tracking.domain.model.GpsPoint
import java.util.Date

/**
 * Training sessions: the activities done in one session carry its id.
 */
class TrainingSessionInteractor {

    companion object {
        /**
         * All updates run in one transaction. The answer is the number of activity rows that got
         * the id, so three ids of which one is gone give 2.
         */
        suspend fun linkActivities(trainingSessionId: String, activityLocalIds: List<Long>): Int =
            object : AsyncDatabaseTransaction() {
                override fun runTransaction(): Int = activityLocalIds.sumOf { localId ->
                    val values = ContentValues().apply { put(ActivityTable.TRAINING_SESSION_ID, trainingSessionId) }
                    database.update(ActivityTable.TABLE, values, "_id = ?", arrayOf(localId.toString()))
                }
            }.execute()

        /**
         * Stores a finished workout as a training session of [userId] that began at
         * [sessionStartTimestamp] and ends now, and links [activities] to it. The heart rates
         * recorded raise the user's maximum heart rate and, unless the activity's definition was
         * deleted, give the cardio activities their calories. The route and the pauses are not kept
         * on the phone: no table holds them.
         */
        @Suppress("UNUSED_PARAMETER")
        suspend fun createTrainingSession(
            userId: Int,
            activities: MutableList<Activity>,
            sessionStartTimestamp: Timestamp,
            workoutHeartRates: List<HeartRate>,
            maxHeartRateManager: MaxHeartRateManager,
            heartRateCardioSessionInteractor: HeartRateCardioSessionInteractor,
            gpsCardioSessionInteractor: GpsCardioSessionInteractor,
            workoutGpsPoints: List<GpsPoint>,
            pauseTimeFrames: List<TrainingSessionPauseTimeFrame>,
            isActivityDeleted: Boolean,
        ): TrainingSession {
            val session = TrainingSession(
                userId = userId.toLong(),
                date = Date(sessionStartTimestamp.getMillis()),
                completedAt = Timestamp.Factory.now(),
            )
            // Marked modified so findModified returns it and sendLocalChanges uploads it.
            session.markModified()
            // Saved before linking, so the activities are pointed at a session that is already
            // stored.
            TrainingSessionRepository.save(session)
            // Activities not stored yet have no local id and stay unlinked.
            linkActivities(session.id, activities.mapNotNull { it.localId })
            // The maximum is raised even when the activity's definition was deleted.
            maxHeartRateManager.updateMaxHeartRate(workoutHeartRates)
            if (!isActivityDeleted) {
                activities.forEach { heartRateCardioSessionInteractor.updateCardioActivityCaloriesBasedOnHeartRateSession(workoutHeartRates, it) }
            }
            return session
        }
    }
}
