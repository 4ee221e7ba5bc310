/*
 * Routes a dialog's dismiss callback to one of two behaviours chosen by the selector fixed at
 * construction. Selectors 0 and 1 read the presenter's neoHealthBus, publish Unit on
 * NeoHealthBus.flow, then dismiss the dialog. Any other selector calls onDismissRequested on a
 * UserHeightDialog. The target must have the type its selector expects, or the cast throws
 * ClassCastException.
 */
package app.actions

import android.content.DialogInterface

import velrato.android.common.data.CoroutineBus
import velrato.android.common.presentation.widget.dialog.height.UserHeightDialog
import velrato.android.features.connections.presentation.screen.connectionoverview.device.NeoHealthBus
import velrato.android.features.connections.presentation.screen.connectionoverview.device.presenter.NeoHealthConnectionOverviewPresenter

class DismissHandler(@JvmField val target: Any, @JvmField val selector: Int) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface) {
        // Branches 0 and 1 run the same steps, so either value gives the same result.
        when (selector) {
            0 -> {
                // fails fast when the bus was never injected
                (target as NeoHealthConnectionOverviewPresenter).neoHealthBus
                CoroutineBus.publish(NeoHealthBus.flow, Unit, null)
                dialog.dismiss()
            }
            1 -> {
                // fails fast when the bus was never injected
                (target as NeoHealthConnectionOverviewPresenter).neoHealthBus
                CoroutineBus.publish(NeoHealthBus.flow, Unit, null)
                dialog.dismiss()
            }
            else -> (target as UserHeightDialog).onDismissRequested()
        }
    }

}
