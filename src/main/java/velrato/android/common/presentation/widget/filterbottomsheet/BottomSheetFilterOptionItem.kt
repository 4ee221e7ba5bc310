package velrato.android.common.presentation.widget.filterbottomsheet

/**
 * One option of a filter bottom sheet (a creator, goal or previously-planned option of the workout
 * filters): its id and whether it is picked.
 */
data class BottomSheetFilterOptionItem(
    val id: Long,
    var isSelected: Boolean = false,
)
