/*
 * Creates the heart-rate box view from the context it is given and publishes it through the shared
 * ObjectRef, so other code works with this same instance. It then turns on club sharing, hides the
 * duration, and refreshes the layout. If the Bluetooth heart-rate session is still INITIAL, it
 * shows the ready state in the given colour, and a tap on it runs the kind-0 click action: show
 * the connect sheet or stop monitoring.
 */
package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import velrato.android.features.heartrate.domain.model.HeartRateSessionState
import velrato.android.features.heartrate.presentation.widget.heartratebox.HeartRateBoxView
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingState
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingViewModel
import kotlin.jvm.internal.Ref

class HeartRateBoxFactory(
    private val viewRef: Ref.ObjectRef<HeartRateBoxView>,
    private val heartRateState: HeartRateSessionState,
    private val color: Color,
    private val gpsState: GpsTrackingState,
    private val viewModel: GpsTrackingViewModel,
    private val activity: GpsTrackerActivity,
) : (Any) -> Any {
    override fun invoke(context: Any): Any {
        val box = HeartRateBoxView(context as Context)
        viewRef.element = box
        box.isClubSharingEnabled = true
        box.showDuration = false
        // invalidate and requestLayout come after the two property changes, so the view is redrawn
        // and measured again with them.
        box.invalidate()
        box.requestLayout()
        if (heartRateState.bluetoothSessionState ==
            HeartRateSessionState.BluetoothSessionState.INITIAL
        ) {
            val action = GpsTrackingClickAction(gpsState, viewModel, activity, 0)
            box.showReadyState(color.toArgb(), action)
        }
        return box
    }
}
