/*
 * Runs one of three sheet-related actions, chosen by an integer kind. Kinds 0 and 1 launch a
 * coroutine in the given scope that runs a sheet action on the SheetState. Any other kind reads a
 * URL string resource through a Context and asks the view model's external action handler to open
 * it.
 */
package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import android.content.Context
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingViewModel
import velrato.android.virtuagym.pro.duplex.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
class BottomSheetActionLambda(
    private val kind: Int,
    private val receiver: Any,
    private val payload: Any,
) : () -> Unit {
    override fun invoke() {
        // Both receiver and payload are cast unchecked inside each branch, so building this with
        // objects that do not match the kind throws ClassCastException when it is invoked.
        when (kind) {
            0 -> (receiver as CoroutineScope).launch {
                deviceConnectionBottomSheetAction(payload as SheetState)
            }
            1 -> (receiver as CoroutineScope).launch {
                fitzonePermissionBottomSheetAction(payload as SheetState)
            }
            else -> {
                val url = (receiver as Context).resources
                    .getString(R.string.battery_optimize_article_url)
                (payload as GpsTrackingViewModel).externalActionHandler.openUrl(url)
            }
        }
    }
}
