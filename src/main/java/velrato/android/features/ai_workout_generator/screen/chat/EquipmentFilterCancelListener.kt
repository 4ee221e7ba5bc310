/*
 * Adapts a plain callback to FilterEquipmentBottomSheetFragment.OnCancelListener, forwarding each
 * cancel without arguments.
 */
package velrato.android.features.ai_workout_generator.screen.chat

import velrato.android.common.presentation.screen.equipmentfilter.view.FilterEquipmentBottomSheetFragment

class EquipmentFilterCancelListener(
    private val cancelCallback: () -> Unit
) : FilterEquipmentBottomSheetFragment.OnCancelListener {
    override fun onCancel() {
        cancelCallback.invoke()
    }
}
