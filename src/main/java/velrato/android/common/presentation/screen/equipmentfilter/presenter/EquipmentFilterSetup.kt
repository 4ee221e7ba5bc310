package velrato.android.common.presentation.screen.equipmentfilter.presenter

import velrato.android.common.domain.model.equipment.FilterEquipmentItem

/**
 * What the equipment filter offers ([filterOptions], each knowing whether it is picked) and
 * whether one or several may be picked.
 */
data class EquipmentFilterSetup(
    val filterOptions: List<FilterEquipmentItem>,
    val selectionType: SelectionType = SelectionType.MULTI
) {
    /**
     * SINGLE applies each tap at once; MULTI waits for the apply button.
     */
    enum class SelectionType { SINGLE, MULTI }

    /**
     * Computed from the options' current flags on every read, so it reflects later picks.
     */
    val selectedItems: List<FilterEquipmentItem> get() = filterOptions.filter { it.isSelected }

    /** A copy whose options can be changed without changing these. */
    fun copyOptions() = copy(filterOptions = filterOptions.map { it.copy() })
}
