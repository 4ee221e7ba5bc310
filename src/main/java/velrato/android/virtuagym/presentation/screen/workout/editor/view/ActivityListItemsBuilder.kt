/*
 * Emits the workout editor's activity rows into a lazy list. The builder is itself a LazyListScope
 * extension lambda, and on invoke it registers one item per activity, handing keys, content types
 * and row content to separate function objects. All three are built from the same items list, so
 * position i in each refers to the same activity. The row content receives every colour, loader,
 * expansion state and callback unchanged.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.unit.Density
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.compose.util.ReorderableLazyListState
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorActivityListItem
import lambdas.IndexedKeyFunction

class ActivityListItemsBuilder(
    val items: List<WorkoutEditorActivityListItem>,
    val reorderableState: ReorderableLazyListState,
    val density: Density,
    val expandedState: State<WorkoutEditorActivityListItem?>,
    val itemContent: @Composable () -> Unit,
    val imageLoader: ImageLoader,
    val primaryColor: Long,
    val secondaryColor: Long,
    val onActivityClick: (Int, Int) -> Unit,
    val onActivityRemove: (Int) -> Unit,
    val onActivityMove: (Int, Int) -> Unit,
) : LazyListScope.() -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Count comes from items.size, so the indices handed to the key, type and content objects
        // stay within the list.
        scope.items(
            count = items.size,
            key = ActivityItemKey(IndexedKeyFunction(17), items),
            contentType = ActivityItemContentType(items),
            itemContent = ActivityItemContent(
                items = items,
                reorderableState = reorderableState,
                density = density,
                expandedState = expandedState,
                itemContent = itemContent,
                imageLoader = imageLoader,
                primaryColor = primaryColor,
                secondaryColor = secondaryColor,
                onActivityClick = onActivityClick,
                onActivityRemove = onActivityRemove,
                onActivityMove = onActivityMove,
            ),
        )
    }
}
