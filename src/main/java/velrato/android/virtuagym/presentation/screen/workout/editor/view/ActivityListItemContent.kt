/*
 * Renders one row of a reorderable lazy list in the workout editor and styles it differently while
 * it is being dragged. The invoke operator takes the item at the given index, compares that index
 * with the drag state's dragged index, and builds a modifier chain of offset, scale, shadow and
 * draw order. Rows that are not dragged get a placement animation so they slide into new slots,
 * while the dragged row follows the drag offset. Linked activity groups and single activities each
 * go to their own row composable, and any other item type draws an empty box.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.compose.extensions.horizontalPadding
import velrato.android.compose.util.ReorderableLazyListState
import velrato.android.virtuagym.presentation.screen.workout.editor.model.LinkedActivitiesWorkoutEditorListItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorActivityItem

/**
 * Holds everything a row needs so the lazy list can call one instance for each index; the two
 * colors arrive as Long values and are wrapped in Color at each use.
 */
class ActivityListItemContent(
    private val items: List<ListItem>,
    private val state: ReorderableLazyListState,
    private val density: Density,
    private val selectedActivities: State<Map<WorkoutEditorActivityItem, LinkedActivitiesWorkoutEditorListItem>>,
    private val onLinkedActivityClick: (LinkedActivitiesWorkoutEditorListItem, WorkoutEditorActivityItem) -> Unit,
    private val loader: ImageLoader,
    private val primaryColor: Long,
    private val secondaryColor: Long,
    private val onLinkedActivityDrag: (Any, Any) -> Unit,
    private val onActivityClick: (WorkoutEditorActivityItem) -> Unit,
    private val onActivityDrag: (Any, Any) -> Unit
) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        // Throws for an index outside items, so the list's item count must come from this same
        // list.
        val item = items[index]
        val isDragged = state.getDraggedItemIndex() == index
        // The offset applies only while a drag is active on this row; otherwise it is null and the
        // layer uses 0, so a released row drops back into its slot.
        val translationY = if (isDragged && state.isDragActive.value) state.dragOffset.floatValue else null
        // Elevation animates over 100 ms between 0 and 8 dp, so the lifted row's shadow fades in
        // and out instead of jumping.
        val elevation by animateDpAsState(
            targetValue = if (isDragged) 8.dp else 0.dp,
            animationSpec = tween(durationMillis = 100),
            label = ""
        )
        // The dragged row grows by 2% on both axes, and zIndex 1 draws it above the rows it passes
        // over.
        val scale = if (isDragged) 1.02f else 1f
        val zIndex = if (isDragged) 1f else 0f
        val baseModifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(
                horizontal = horizontalPadding(),
                vertical = 0.dp
            )
            .graphicsLayer(
                remember(translationY, scale, scale) {
                    // Remembered on the offset and the scale, so a new layer object is made only
                    // when those values change; scale appears twice as a key because both axes
                    // share it.
                    ActivityGraphicsLayer(
                        translationY = translationY,
                        scaleX = scale,
                        scaleY = scale
                    )
                }
            )
            .shadow(elevation)
            .zIndex(zIndex)

        // The dragged row gets no placement animation, so its position comes only from the drag
        // offset, while the other rows slide to their new slots over 200 ms.
        val placementModifier = if (!isDragged) {
            lazyItemScope.run {
                Modifier.animateItem(
                    placementSpec = tween(
                        durationMillis = 200
                    )
                )
            }
        } else {
            Modifier
        }

        Box(
            modifier = baseModifier.then(placementModifier),
            contentAlignment = Alignment.TopStart
        ) {
            when (item) {
                is LinkedActivitiesWorkoutEditorListItem -> {
                    // Reading the state value here makes this row recompose whenever the map of
                    // selected activities changes.
                    val selectedActivitiesValue = selectedActivities.value
                    // The handler survives recomposition and is rebuilt only when the state holder
                    // or the callback instance changes.
                    val linkedActivityClickHandler = remember(selectedActivities, onLinkedActivityClick) {
                        GroupedActivityClickHandler(onLinkedActivityClick, selectedActivities)
                    }
                    LinkedActivityRow(
                        Modifier,
                        density,
                        linkedActivityClickHandler,
                        item,
                        state,
                        loader,
                        Color(primaryColor),
                        Color(secondaryColor),
                        selectedActivitiesValue,
                        onLinkedActivityDrag
                    )
                }

                is WorkoutEditorActivityItem -> {
                    // A single activity takes its selection flag from the item itself, not from
                    // the shared map used for linked groups.
                    ActivityRow(
                        Modifier,
                        onActivityClick,
                        item,
                        item.isSelected(),
                        loader,
                        Color(primaryColor),
                        Color(secondaryColor),
                        onActivityDrag
                    )
                }

                else -> {}
            }
        }
    }
}
