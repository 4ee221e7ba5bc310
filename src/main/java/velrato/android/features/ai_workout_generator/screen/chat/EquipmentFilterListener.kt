/*
 * Adapts a callback to FilterEquipmentBottomSheetFragment.Listener, handing each applied
 * EquipmentFilterSetup to the callback unchanged.
 */
package velrato.android.features.ai_workout_generator.screen.chat

import velrato.android.common.presentation.screen.equipmentfilter.presenter.EquipmentFilterSetup
import velrato.android.common.presentation.screen.equipmentfilter.view.FilterEquipmentBottomSheetFragment

class EquipmentFilterListener(
    private val callback: (EquipmentFilterSetup) -> Unit
) : FilterEquipmentBottomSheetFragment.Listener {
    override fun onFilterApplied(setup: EquipmentFilterSetup) {
        callback.invoke(setup)
    }
}
