/*
 * Imports exercise sessions from Health Connect into the diary. importActivities first checks the
 * connection flag and the read permission, then reads the sessions recorded after the given
 * instant. For each session it looks up an activity definition by the name mapped from its
 * exercise type, totals distance and calories over the session's span, creates a done activity on
 * the session's day and saves it. Sessions with no mapped name or no matching definition are
 * skipped and not counted, so the count returned is the number saved in this call.
 */
package velrato.android.features.connections.domain.model.healthconnect

import androidx.health.connect.client.records.DistanceRecord
import androidx.health.connect.client.records.ExerciseSessionRecord
import androidx.health.connect.client.records.TotalCaloriesBurnedRecord
import androidx.health.connect.client.request.AggregateRequest
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.time.TimeRangeFilter
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.trainingsessions.domain.GpsCardioSessionInteractor
import velrato.android.activity_core.trainingsessions.domain.HeartRateCardioSessionInteractor
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.features.connections.domain.model.healthconnect.HealthConnectPermissionInteractor.Companion.HealthConnectPermissions
import java.time.Instant
import javax.inject.Inject

/**
 * Takes the exercise sessions that Health Connect recorded into the user's diary: each becomes a
 * done activity of the exercise of the same name, with the distance and calories recorded in the
 * session's time.
 */
class HealthConnectActivityInteractor @Inject constructor() {

    /**
     * Every collaborator is set by field injection and has to be assigned before importActivities
     * runs.
     */
    @Inject
    lateinit var healthConnectClient: VgHealthConnectClient

    @Inject
    lateinit var healthConnect: HealthConnect

    @Inject
    lateinit var healthConnectActivityMapper: HealthConnectActivityMapper

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var activityFactory: ActivityFactory

    @Inject
    lateinit var healthConnectPermissionInteractor: HealthConnectPermissionInteractor

    @Inject
    lateinit var heartRateCardioSessionInteractor: HeartRateCardioSessionInteractor

    @Inject
    lateinit var gpsCardioSessionInteractor: GpsCardioSessionInteractor

    /**
     * Stores the sessions that started at or after [since], when Health Connect is connected and
     * the user let the app read exercise.
     * @return how many activities were stored
     */
    suspend fun importActivities(since: Instant): Int {
        // When the app is disconnected or lacks the permission, it returns 0 without reading
        // anything.
        if (!healthConnect.isConnected() || !healthConnectPermissionInteractor.hasPermission(HealthConnectPermissions.READ_EXERCISE)) {
            return 0
        }
        val client = healthConnectClient.client
        val sessions = client.readRecords(ReadRecordsRequest(ExerciseSessionRecord::class, TimeRangeFilter.after(since))).records
        var stored = 0
        // Drops any returned session that started before since; a session starting exactly at
        // since is kept.
        for (session in sessions.filter { !it.startTime.isBefore(since) }) {
            // A session with no matching definition is skipped and isn't counted.
            val definitionId = findDefinitionId(session.exerciseType) ?: continue
            // Totals are read only for this session's start-to-end span.
            val totals = try {
                client.aggregate(
                    AggregateRequest(
                        setOf(DistanceRecord.DISTANCE_TOTAL, TotalCaloriesBurnedRecord.ENERGY_TOTAL),
                        TimeRangeFilter.between(session.startTime, session.endTime)
                    )
                )
            } catch (e: SecurityException) {
                // A SecurityException leaves both totals null and the activity is still saved; any
                // other exception ends the whole import.
                null
            }
            // The activity is placed at the session's start, converted to epoch millis, and given
            // the user's weight.
            val activity = activityFactory.createOnDay(
                definitionId, Timestamp.fromMillis(session.startTime.toEpochMilli()), true, null, userDetails.userWeight
            ).activity!!
            // Distance goes in meters and calories in kilocalories; either is null when no totals
            // were read or no data exists.
            activityDataMapper.saveActivity(
                healthConnectActivityMapper.map(
                    activity, session,
                    totals?.get(DistanceRecord.DISTANCE_TOTAL)?.inMeters,
                    totals?.get(TotalCaloriesBurnedRecord.ENERGY_TOTAL)?.inKilocalories
                )
            )
            stored++
        }
        return stored
    }

    /**
     * The exercise whose name is the session's kind of exercise; null when there is none.
     */
    private suspend fun findDefinitionId(exerciseType: Int): Long? {
        // Exercise types not in the map return null; both swimming types map to "Swimming", so
        // they share one definition.
        val name = EXERCISE_NAMES[exerciseType] ?: return null
        // The name must match exactly, and with several rows of that name only the first row
        // returned is used.
        val query = SqlQueryBuilder().select(ActivityDefinitionTable.ID).from(ActivityDefinitionTable.TABLE)
            .where(ActivityDefinitionTable.NAME).equalTo(name).limit(1).build()
        // use closes the cursor whether or not a row was found.
        return SelectDatabaseOperation(query).execute().use { if (it.moveToFirst()) it.getLong(0) else null }
    }

    private companion object {
        /**
         * The keys are Health Connect exercise types and the values are definition names, looked
         * up as they stand.
         */
        val EXERCISE_NAMES = mapOf(
            ExerciseSessionRecord.EXERCISE_TYPE_RUNNING to "Running",
            ExerciseSessionRecord.EXERCISE_TYPE_WALKING to "Walking",
            ExerciseSessionRecord.EXERCISE_TYPE_BIKING to "Cycling",
            ExerciseSessionRecord.EXERCISE_TYPE_SWIMMING_OPEN_WATER to "Swimming",
            ExerciseSessionRecord.EXERCISE_TYPE_SWIMMING_POOL to "Swimming",
            ExerciseSessionRecord.EXERCISE_TYPE_ROWING_MACHINE to "Rowing",
            ExerciseSessionRecord.EXERCISE_TYPE_HIKING to "Hiking",
            ExerciseSessionRecord.EXERCISE_TYPE_ELLIPTICAL to "Elliptical",
        )
    }
}
