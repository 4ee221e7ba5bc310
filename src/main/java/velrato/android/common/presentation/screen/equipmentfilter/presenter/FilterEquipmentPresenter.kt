package velrato.android.common.presentation.screen.equipmentfilter.presenter

import velrato.android.common.domain.model.equipment.FilterEquipmentItem

/**
 * The equipment filter's choices: a tap picks or unpicks an option (in single selection a pick
 * replaces the last one and applies at once), reset unpicks all, apply hands the setup back.
 */
class FilterEquipmentPresenter(val view: View) {

    interface View {
        fun updateList()
        fun setResetEnabled(enabled: Boolean)
        fun applyFilter(setup: EquipmentFilterSetup)
    }

    /**
     * Empty until the sheet passes in its setup; taps change these items in place.
     */
    var setup = EquipmentFilterSetup(emptyList())

    val filterOptions: List<FilterEquipmentItem> get() = setup.filterOptions

    fun onItemClicked(item: FilterEquipmentItem) {
        if (setup.selectionType == EquipmentFilterSetup.SelectionType.SINGLE) {
            // Tapping the picked item clears it; tapping another picks it alone.
            if (item.isSelected) {
                item.isSelected = false
            } else {
                // Every other option is unpicked, so at most one stays picked.
                for (option in filterOptions) option.isSelected = option.id == item.id
            }
            view.updateList()
            // In single selection every tap, an unpick included, applies the setup and closes the
            // sheet.
            updateSingleSelection()
        } else {
            // Unpicking an item leaves the others as they are.
            item.isSelected = !item.isSelected
            // "Without equipment" and a piece of equipment exclude each other.
            if (item.isSelected) {
                // Picking "without equipment" unpicks all equipment; picking any other item
                // unpicks only "without equipment".
                filterOptions.filter { (it.id == FilterEquipmentItem.WITHOUT_EQUIPMENT) != (item.id == FilterEquipmentItem.WITHOUT_EQUIPMENT) }
                    .forEach { it.isSelected = false }
            }
            view.updateList()
            updateMultiSelection()
        }
    }

    fun updateSingleSelection() {
        view.setResetEnabled(setup.selectedItems.isNotEmpty())
        view.applyFilter(setup)
    }

    fun updateMultiSelection() {
        view.setResetEnabled(setup.selectedItems.isNotEmpty())
    }

    /**
     * Reset only clears the picks; applying still needs the apply button, in single selection too.
     */
    fun onResetClicked() {
        filterOptions.forEach { it.isSelected = false }
        view.updateList()
        view.setResetEnabled(false)
    }

    fun onApplyClicked() = view.applyFilter(setup)
}
