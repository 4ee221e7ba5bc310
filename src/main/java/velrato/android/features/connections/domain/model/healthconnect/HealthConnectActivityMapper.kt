/*
 * Turns a Health Connect exercise session into a finished activity. The session's start and end
 * give the duration. The given meters give the distance and the average speed, each converted to
 * the injected units. The given calories replace the activity's own only when they are present.
 * The unit fields are read by map, so injection must have set them before it is called.
 */
package velrato.android.features.connections.domain.model.healthconnect

import androidx.health.connect.client.records.ExerciseSessionRecord
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Speed
import velrato.android.common.data.unit.SpeedUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.DistanceConverter
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.devices.ExternalOrigin
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Fills an activity with an exercise session from Health Connect: done, its duration, distance,
 * average speed (in the user's units) and calories, marked as coming from Health Connect.
 */
class HealthConnectActivityMapper @Inject constructor() {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var speedUnit: SpeedUnit

    @Inject
    lateinit var distanceUnit: DistanceUnit

    fun map(activity: Activity, session: ExerciseSessionRecord, distanceInMeters: Double?, kilocalories: Double?): Activity {
        // Whole seconds only, with any fraction dropped: a 90.7 s session gives 90.
        val seconds = java.time.Duration.between(session.startTime, session.endTime).seconds
        // A null distance counts as 0 km, so the distance and speed become 0; 2500 m gives 2.5 km.
        val kilometers = ((distanceInMeters ?: 0.0) / 1000).toFloat()
        // Example: 2.5 km in 900 s gives 2.5 × 3600 / 900 = 10 km/h. A zero or negative span gives
        // 0 instead of a division by it.
        val kilometersPerHour = if (seconds > 0) kilometers * 3600 / seconds else 0f
        // Only MILES and MPH convert to miles; any other unit setting keeps km and km/h. Calories
        // are truncated to whole kcal, so 250.9 becomes 250.
        return activity.copy(
            isDone = true,
            duration = Duration(seconds, TimeUnit.SECONDS),
            distance = if (distanceUnit == DistanceUnit.MILES) Distance(DistanceConverter.kmToMiles(kilometers), DistanceUnit.MILES) else Distance(kilometers, DistanceUnit.KM),
            speed = if (speedUnit == SpeedUnit.MPH) Speed(DistanceConverter.kmToMiles(kilometersPerHour), SpeedUnit.MPH) else Speed(kilometersPerHour, SpeedUnit.KPH),
            kcal = kilocalories?.toInt() ?: activity.kcal,
            externalOrigin = ExternalOrigin.HEALTH_CONNECT,
            externalActivityId = session.metadata.id,
            dirty = true,
        )
    }
}
