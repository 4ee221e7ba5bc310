package velrato.android.virtuagym.presentation.screen.workout.editor.view

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Density
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.compose.button.RoundedActionButton
import velrato.android.compose.extensions.smallPadding
import velrato.android.compose.extensions.smallSpacing
import velrato.android.compose.util.rememberReorderableLazyListState
import velrato.android.virtuagym.presentation.screen.workout.editor.model.LinkedActivitiesWorkoutEditorListItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorActivityItem
import velrato.android.virtuagym.pro.duplex.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// Draws the activity list section: the reorderable lazy list of activities and the
// button that adds a new activity below it.
@Composable
fun ActivityListSection(
    activityList: List<ListItem>,
    localDensity: Density,
    buttonColor: Color,
    primaryColor: Color,
    imageLoader: ImageLoader,
    onActivityCheckboxClicked: (WorkoutEditorActivityItem, Boolean) -> Unit,
    onActivityCheckboxClickedForLinkedItem: (LinkedActivitiesWorkoutEditorListItem, Boolean) -> Unit,
    onActivityClicked: (WorkoutEditorActivityItem) -> Unit,
    onLinkedActivityClicked: (LinkedActivitiesWorkoutEditorListItem, WorkoutEditorActivityItem) -> Unit,
    onAddActivityClicked: () -> Unit,
    onMove: (Int, Int) -> Unit,
    onDragEnd: () -> Unit,
) {
    // The reorder state reports moves by item index, which is passed on as plain from and to
    // positions.
    val reorderState = rememberReorderableLazyListState(onMove = { from, to -> onMove(from, to) })
    var overscrollJob: Job? = null
    val coroutineScope = rememberCoroutineScope()

    // Every activity of the list, with the activities of linked items listed one by one
    val activities by rememberUpdatedState(
        activityList.flatMap {
            // A checked linked item reports all of its activities as checked, even those whose own
            // flag is still false; items of any other type add no activities and so add no height.
            when (it) {
                is WorkoutEditorActivityItem -> listOf(it)
                is LinkedActivitiesWorkoutEditorListItem -> if (it.isSelected()) it.activities.map { activity ->
                    if (!activity.isSelected()) activity.copyWithSelected(
                        true
                    ) else
                        activity
                } else
                    it.activities
                else -> emptyList()
            }
        }
    )
    // The minimum height is one activity row per flattened activity, so linked items count once
    // per activity they hold; the maximum is half again as much. With 4 activities at a row height
    // of 72dp, the list is between 288dp and 432dp tall.
    val listViewportHeight = dimensionResource(R.dimen.list_item_height_activity) * activities.size

    // Maps each activity inside a linked item back to the linked item holding it, so a checkbox
    // click on a nested activity can be reported against its parent. If one activity is equal to
    // activities in two linked items, the later linked item wins.
    val activityViewModels by rememberUpdatedState(
        activityList.filterIsInstance<LinkedActivitiesWorkoutEditorListItem>().flatMap { vm ->
            vm.activities.associateWith { vm }.toList()
        }.toMap()
    )

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // User scrolling is off, so the list moves only through the drag overscroll below.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(listViewportHeight, listViewportHeight * 1.5f)
                .pointerInput(Unit) {
                    // The drag handling lives on the list rather than on each row because the rows
                    // only receive the reorder state; a long press starts the drag, and consuming
                    // each change keeps the drag from reaching other handlers.
                    detectDragGesturesAfterLongPress(
                        onDragStart = { offset -> reorderState.onDragStart(offset) },
                        onDrag = { change, dragAmount ->
                            change.consume()
                            reorderState.onDrag(dragAmount)
                            // Scroll the list while an item is dragged past its edge
                            if (overscrollJob?.isActive != true) {
                                // A new scroll starts only once the previous one has finished, so
                                // drag events arriving during a running scroll do not queue up
                                // overlapping scrollBy calls.
                                val overscroll = reorderState.checkForOverScroll()
                                if (overscroll != 0f) {
                                    // The job is stored in a plain local rather than remembered
                                    // state, so it survives only as long as the pointerInput block
                                    // that captured it; a recomposition creates a fresh null
                                    // reference that this block does not see.
                                    overscrollJob = coroutineScope.launch {
                                        reorderState.listState.scrollBy(overscroll)
                                    }
                                } else {
                                    // When the dragged item is back inside the edges, any scroll
                                    // still flagged as running is stopped.
                                    overscrollJob?.cancel()
                                }
                            }
                        },
                        onDragEnd = {
                            reorderState.onDragEnd()
                            onDragEnd()
                        },
                        onDragCancel = { reorderState.onDragEnd() },
                    )
                },
            state = reorderState.listState,
            userScrollEnabled = false,
        ) {
            // Keys are not given, so rows are identified by position; moving an item therefore
            // recomposes the rows it passes over.
            items(activityList) { item ->
                when (item) {
                    is LinkedActivitiesWorkoutEditorListItem -> {
                        LinkedActivityRow(
                            localDensity = localDensity,
                            onActivityClicked = {
                                onLinkedActivityClicked(
                                    item,
                                    it
                                )
                            },
                            listItem = item,
                            state = reorderState,
                            imageLoader = imageLoader,
                            primaryColor = primaryColor,
                            accentColor = buttonColor,
                            linkedItemParentMap = activityViewModels,
                            onActivityCheckboxClickedForLinkedItem = onActivityCheckboxClickedForLinkedItem,
                        )
                    }

                    is WorkoutEditorActivityItem -> {
                        ActivityRow(
                            onActivityClicked = onActivityClicked,
                            listItem = item,
                            isChecked = item.isSelected(),
                            imageLoader = imageLoader,
                            subtitleColor = primaryColor,
                            accentColor = buttonColor,
                            onActivityCheckboxClicked = onActivityCheckboxClicked,
                        )
                    }
                }
            }
        }

        // Keeps the add button visually apart from the last row of the list.
        Spacer(Modifier.height(smallSpacing()))

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = smallPadding())
                .background(Color.Transparent),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            RoundedActionButton(
                stringRes = R.string.add_activity,
                backgroundColor = buttonColor,
                contentColor = Color.White,
                horizontalPadding = smallPadding(),
                onClick = { onAddActivityClicked() },
            )
        }
    }
}
