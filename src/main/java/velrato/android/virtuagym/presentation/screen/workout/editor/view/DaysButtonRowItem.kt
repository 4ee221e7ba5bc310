/*
 * Renders a single entry of a horizontal lazy row of workout days, looked up by its index in
 * items. The entry is either a day button or an add-day button. The selected day may also get
 * switch icons on either side. A switch icon appears only when that day and the neighbour on that
 * side both report activities through the model. Each callback receives the day id together with
 * the list item. The Color passed as buttonWidth fills the selected day's background and colors
 * the add-day button.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.compose.button.BrandedDashedBorderActionButton
import velrato.android.compose.button.BrandedSquareActionButton
import velrato.android.compose.extensions.horizontalSpacing
import velrato.android.compose.extensions.itemSpacing
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel
import velrato.android.virtuagym.pro.duplex.R

class DaysButtonRowItem(
  val items: List<ListItem>,
  val model: WorkoutEditorViewModel,
  val onSwitchDay: (Int, WorkoutEditorDayListItem) -> Unit,
  val buttonWidth: Color,
  val onDayClick: (Int, WorkoutEditorDayListItem) -> Unit,
  val onAddDayClick: () -> Unit
) {

  @Composable
  operator fun LazyItemScope.invoke(index: Int) {
    val listItem = items[index]
    // This check tests only the position, not the item's type. The cast further down therefore
    // requires the item before a selected day to be a day item.
    val hasPreviousItem = index > 0
    // The next item must exist and also be a day. For example, with items [day, day, add], index 1
    // gives false, because items[2] is the add item.
    val hasNextDay = index < items.size - 1 && items[index + 1] is WorkoutEditorDayListItem
    val currentDayIsSelected = listItem is WorkoutEditorDayListItem && (listItem as WorkoutEditorDayListItem).isSelected
    val currentDayId = if (listItem is WorkoutEditorDayListItem) {
      (listItem as WorkoutEditorDayListItem).dayId
    } else {
      null
    }

    // Only day items query the model. Any other item counts as having no activities.
    val currentDayHasActivities = if (currentDayId != null) {
      model.hasActivities(currentDayId)
    } else {
      false
    }

    Row(
      horizontalArrangement = Arrangement.spacedBy(itemSpacing()),
      verticalAlignment = Alignment.CenterVertically
    ) {
      // Switch icons are only shown beside the selected day
      if (hasPreviousItem && currentDayIsSelected) {
        val previousDay = items[index - 1] as WorkoutEditorDayListItem
        val previousDayHasActivities = model.hasActivities(previousDay.dayId)
        // Both days must have activities before the icon is shown. Tapping it passes the previous
        // day's id and item, not the current day's.
        if (currentDayHasActivities && previousDayHasActivities) {
          Icon(
            painter = painterResource(id = R.drawable.ic_switch),
            contentDescription = "Switch to previous day",
            modifier = Modifier
              .size(30.dp)
              .padding(horizontal = itemSpacing())
              .clickable { onSwitchDay(previousDay.dayId, previousDay) }
          )
        }
      }

      if (listItem is WorkoutEditorDayListItem) {
        // An unselected day adds itemSpacing on each side that has a neighbour. The selected day
        // gets zero padding. For example, an unselected day at index 1 followed by another day
        // gets spacing at both start and end. Items fade in and out over 500 ms, and placement
        // animation is switched off.
        BrandedSquareActionButton(
          modifier = Modifier
            .animateItem(fadeInSpec = tween(500), placementSpec = null, fadeOutSpec = tween(500))
            .padding(
              start = if (hasPreviousItem && !currentDayIsSelected) itemSpacing() else 0.dp,
              end = if (hasNextDay && !currentDayIsSelected) itemSpacing() else 0.dp
            ),
          buttonText = listItem.label.toString(),
          onButtonClick = { onDayClick(listItem.dayId, listItem) },
          backgroundColor = if (currentDayIsSelected) buttonWidth else colorResource(R.color.bg_screen_secondary),
          contentColor = if (currentDayIsSelected) Color.White else Color.Black,
        )
      } else if (listItem is WorkoutEditorAddDayItem) {
        // The add-day button uses horizontal screen spacing instead of the item spacing used
        // between days.
        BrandedDashedBorderActionButton(
          modifier = Modifier.padding(horizontal = horizontalSpacing()),
          contentColor = buttonWidth,
          onButtonClick = { onAddDayClick() },
        )
      }

      if (hasNextDay && currentDayIsSelected) {
        val nextDay = items[index + 1] as WorkoutEditorDayListItem
        val nextDayHasActivities = model.hasActivities(nextDay.dayId)
        // This mirrors the previous-day check. The icon passes the next day's id and item to
        // onSwitchDay.
        if (currentDayHasActivities && nextDayHasActivities) {
          Icon(
            painter = painterResource(id = R.drawable.ic_switch),
            contentDescription = "Switch to next day",
            modifier = Modifier
              .size(30.dp)
              .padding(horizontal = itemSpacing())
              .clickable { onSwitchDay(nextDay.dayId, nextDay) }
          )
        }
      }
    }
  }
}
