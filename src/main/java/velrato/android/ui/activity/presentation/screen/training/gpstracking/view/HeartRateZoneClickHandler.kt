/*
 * A one-argument callback chosen by kind. Kind 0 ignores its argument and shows the
 * heart-rate-zones bottom sheet. Any other kind stores the argument, cast to the sheet content
 * type, into the shared ObjectRef, so whoever holds that ref can read the latest content.
 */
package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import velrato.android.features.heartrate.presentation.widget.HeartRateZoneInfoBottomSheetContent
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingState
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingViewModel
import kotlin.jvm.internal.Ref

class HeartRateZoneClickHandler(
    private val target: Any,
    private val kind: Int,
) : (Any) -> Unit {
    override fun invoke(value: Any) {
        when (kind) {
            0 -> {
                (target as GpsTrackingViewModel)
                    .showBottomSheet(GpsTrackingState.BottomSheetType.HEART_RATE_ZONES)
            }
            else -> {
                (target as Ref.ObjectRef<HeartRateZoneInfoBottomSheetContent>).element =
                    value as HeartRateZoneInfoBottomSheetContent
            }
        }
    }
}
