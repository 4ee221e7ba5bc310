package velrato.android.common.domain.model.equipment

/**
 * One choice of the equipment filter: the equipment's key (as the activity definitions name it,
 * or [WITHOUT_EQUIPMENT]), its name as shown, and whether it is picked.
 */
data class FilterEquipmentItem(val id: String, val name: String, var isSelected: Boolean = false) {
    companion object {
        /**
         * Reserved id of the no-equipment choice. An equipment key with this same value could not
         * be told apart from it.
         */
        const val WITHOUT_EQUIPMENT = "without_equipment"
    }
}
