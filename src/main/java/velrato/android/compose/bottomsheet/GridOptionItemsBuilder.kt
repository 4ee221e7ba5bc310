/*
 * Fills a lazy grid with one item per option in list order. Each item is rendered by
 * `SingleChoiceGridBottomSheetItem`, which gets its index plus the shared initial selection and
 * click callback. An empty list adds no items.
 */
package velrato.android.compose.bottomsheet

import androidx.compose.foundation.lazy.grid.LazyGridScope

class GridOptionItemsBuilder(
    val options: ArrayList<GridOption>,
    val initialSelection: Long,
    val onOptionClick: (Any?) -> Any?
) : (LazyGridScope) -> Unit {
    override fun invoke(scope: LazyGridScope) {
        options.forEachIndexed { index, option ->
            scope.item {
                SingleChoiceGridBottomSheetItem(option, initialSelection, onOptionClick, index)()
            }
        }
    }
}
