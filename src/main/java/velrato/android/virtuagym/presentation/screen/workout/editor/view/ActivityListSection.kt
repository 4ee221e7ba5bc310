/*
 * Renders the editor's activities as one LazyColumn that can be reordered by dragging, with an add
 * button beneath it. A reorder state passes index moves to onMove and owns the list's scroll
 * state. The drag detector on the list shares that state with a remembered Job holder and a
 * coroutine scope tied to the composition, which it uses for auto-scroll. Row drawing goes to
 * ActivityListItemContent. It also receives a map from each activity inside a linked group to its
 * group, so a tap on such an activity can be routed together with its group.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import androidx.compose.foundation.background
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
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
import kotlin.jvm.internal.Ref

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
    // Moves arrive as from and to indexes and go straight to onMove. The same state supplies the
    // listState that the LazyColumn below scrolls with.
    val reorderState = rememberReorderableLazyListState(onMove = { from, to -> onMove(from, to) })
    // Every row of the list can be dragged.
    reorderState.orderableItems = activityList
    // A plain holder kept across recompositions, through which the drag detector can store and
    // later reach the auto-scroll Job. Writing to it causes no recomposition, because it is not
    // Compose state.
    val autoScrollJob = remember { Ref.ObjectRef<Job?>() }
    // Coroutines launched in this scope are cancelled when the section leaves the composition.
    val coroutineScope = rememberCoroutineScope()

    // Every activity of the list, with the activities of linked items listed one by one
    val activities by rememberUpdatedState(
        activityList.flatMap {
            // Example: [A, selected group(B, C) with C unchecked, some other ListItem] flattens to
            // [A, B, C checked], three entries. An unselected group keeps its activities as they
            // are, and any other item type adds none.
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
    // The height bound counts every activity, so a group of three adds three row heights even
    // though it is a single lazy item. With the three-entry example, the minimum is three row
    // heights and the maximum four and a half.
    val listViewportHeight = dimensionResource(R.dimen.list_item_height_activity) * activities.size

    // Keys are the activities of linked groups and values are their groups. If one activity sits
    // in two groups, toMap keeps the later group. The map is wrapped in State so that a click
    // handler reading .value gets the map from the latest composition.
    val activityViewModels = rememberUpdatedState(
        activityList.filterIsInstance<LinkedActivitiesWorkoutEditorListItem>().flatMap { vm ->
            vm.activities.associateWith { vm }.toList()
        }.toMap()
    )

    // Each row, drawn lifted while it is dragged; the checkbox callbacks take the row's item and
    // whether it is now checked.
    val itemContent = ActivityListItemContent(
        activityList,
        reorderState,
        localDensity,
        activityViewModels,
        onLinkedActivityClicked,
        imageLoader,
        primaryColor.toArgb().toLong(),
        buttonColor.toArgb().toLong(),
        { item, checked -> onActivityCheckboxClickedForLinkedItem(item as LinkedActivitiesWorkoutEditorListItem, checked as Boolean) },
        onActivityClicked,
        { item, checked -> onActivityCheckboxClicked(item as WorkoutEditorActivityItem, checked as Boolean) },
    )

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // User scrolling is off, so the list moves only through the drag's auto-scroll past its
        // edges. A long press starts the drag (detectReorderDragGestures); once it ends onDragEnd
        // runs.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(listViewportHeight, listViewportHeight * 1.5f)
                .pointerInput(Unit) { detectReorderDragGestures(reorderState, onDragEnd, autoScrollJob, coroutineScope) },
            state = reorderState.listState,
            userScrollEnabled = false,
        ) {
            // There is one lazy item per entry of activityList, so a linked group is a single item
            // here. The content receives the item scope and the index.
            items(activityList.size) { index -> itemContent(this, index) }
        }

        Spacer(Modifier.height(smallSpacing()))

        // Spans the full width so the add button is centred horizontally under the list.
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
