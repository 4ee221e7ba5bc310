package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Pace
import velrato.android.common.data.unit.Speed
import velrato.android.common.data.unit.SpeedUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingViewModel
import velrato.android.virtuagym.pro.duplex.R
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The running workout's figures: its time, distance, calories, average and current speed and pace
 * (an activity without distance shows no distance or average speed).
 */
@Composable
fun OpenWorkoutStartedScreen(modifier: Modifier, viewModel: GpsTrackingViewModel, durationFormatter: DurationFormatter) {
    val state = viewModel.collectState()
    // Only the pace label follows the user's unit setting; distance and speed carry their own
    // units.
    val isKm = UserDetails.distanceUnit == DistanceUnit.KM
    Column(
        modifier = modifier.fillMaxWidth().padding(dimensionResource(R.dimen.keyline1)),
        verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.keyline1)),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = durationFormatter.format(Duration(state.workoutDurationSeconds, TimeUnit.SECONDS)),
            modifier = Modifier.testTag("gps_duration"),
            fontSize = 48.sp,
            fontWeight = FontWeight.Bold,
            color = colorResource(R.color.fg_text_primary),
        )
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
            // Without a distance, no distance figure is shown, and the row holds only calories.
            state.workoutDistance?.let {
                // Locale.US keeps a dot as the decimal separator in any device language. For
                // example, 3.456 shows as 3.46 followed by the unit label.
                Figure(R.string.gps_distance, String.format(Locale.US, "%.2f %s", it.value, stringResource(if (it.unit == DistanceUnit.KM) R.string.gps_km else R.string.gps_miles)), "gps_distance")
            }
            Figure(R.string.calories, state.workoutCalories.toString(), "gps_calories")
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
            state.workoutAverageSpeed?.let { Figure(R.string.gps_average_speed, speedText(it), "gps_average_speed") }
            // Pace is always shown, even before any distance, when it reads --:--.
            Figure(R.string.gps_pace, paceText(state.workoutAveragePace, isKm), "gps_pace")
            // Current speed appears only once a speed is known.
            state.workoutLastKnownSpeed?.let { Figure(R.string.gps_speed, speedText(it), "gps_speed") }
        }
    }
}

@Composable
private fun Figure(labelResId: Int, value: String, tag: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(text = value, modifier = Modifier.testTag(tag), fontSize = 22.sp, fontWeight = FontWeight.Bold, color = colorResource(R.color.fg_text_primary))
        Text(text = stringResource(labelResId), color = colorResource(R.color.fg_text_secondary))
    }
}

@Composable
private fun speedText(speed: Speed): String =
    String.format(Locale.US, "%.1f %s", speed.value, stringResource(if (speed.unit == SpeedUnit.KPH) R.string.gps_kmh else R.string.gps_mph))

/** Minutes and seconds per kilometre (or mile); "--:--" before any distance. */
@Composable
private fun paceText(pace: Pace, isKm: Boolean): String {
    val unit = stringResource(if (isKm) R.string.gps_km else R.string.gps_miles)
    // A zero or negative distance would divide by zero or give a negative pace, so the placeholder
    // is shown instead.
    if (pace.distance <= 0.0) return "--:-- /$unit"
    // Truncated to whole seconds. For example, 1500 s over 4.0 units gives 375 s, shown as 6:15.
    val secondsPerUnit = (pace.durationInSeconds / pace.distance).toLong()
    return String.format(Locale.US, "%d:%02d /%s", secondsPerUnit / 60, secondsPerUnit % 60, unit)
}
