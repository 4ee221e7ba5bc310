/*
 * Builds three pieces of the workout editor screen: a bottom bar of icon buttons for the selection
 * menu options, a horizontally scrolling row of day buttons, and a title section where the current
 * day's name is edited next to an overflow menu icon. These functions hold no state of their own.
 * Scroll position, the day label text and focus are all owned by the caller and passed in, and
 * every user action is reported back through the callback parameters.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import androidx.compose.foundation.background
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.compose.edittext.RoundedBackgroundEditText
import velrato.android.compose.extensions.horizontalSpacing
import velrato.android.compose.extensions.startSpacing
import velrato.android.compose.extensions.verticalSpacing
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel
import velrato.android.virtuagym.pro.duplex.R

/**
 * Renders one equally sized IconButton per option, in list order. An empty list gives an empty bar
 * that still shows the dark background.
 */
@Composable
fun BottomSelectionMenu(modifier: Modifier, items: List<WorkoutEditorViewModel.SelectionMenuOption>, onClick: (menuItem: WorkoutEditorViewModel.SelectionMenuOption) -> Unit) {
    Row(
        modifier = modifier
            .background(colorResource(R.color.bg_screen_secondary_dark)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Each button gets weight 1f, so with three options each one takes a third of the row. A
        // button whose option has isActive false is disabled and never calls onClick. The button's
        // content is the value returned by BottomSelectionMenuItem(item), which is invoked in
        // place.
        items.forEach { item ->
            IconButton(
                modifier = Modifier
                    .weight(1f)
                    .height(68.dp),
                enabled = item.isActive,
                onClick = { onClick(item) },
                content = { BottomSelectionMenuItem(item)() }
            )
        }
    }
}

/**
 * Draws one dashed horizontal line along the top edge (y = 0) of the canvas, spanning its full
 * measured width.
 */
@Composable
private fun DashedLine(modifier: Modifier, color: Color) {
    Canvas(modifier = modifier) {
        // The dash and gap lengths of 5 and 5 are raw pixels with phase 0, while the stroke width
        // is converted from 1dp. On a 3x density screen, for example, the line is 3px thick but
        // each dash is still 5px long.
        val dash = PathEffect.dashPathEffect(floatArrayOf(5f, 5f), 0f)
        drawLine(
            start = Offset(0f, 0f),
            end = Offset(size.width, 0f),
            color = color,
            strokeWidth = 1.dp.toPx(),
            pathEffect = dash
        )
    }
}

/**
 * Keeps the scroll position in the caller's LazyListState, so the position survives recomposition
 * and the caller can scroll the row itself.
 */
@Composable
fun DaysButtonRow(
    daysButtonRowListState: LazyListState,
    daysList: List<ListItem>,
    dayNameDragHighlighted: Color,
    viewModel: WorkoutEditorViewModel,
    onDayClicked: (index: Int, item: WorkoutEditorDayListItem?) -> Unit,
    onSwitchDays: (index: Int, item: WorkoutEditorDayListItem) -> Unit,
    onAddNewDayClicked: () -> Unit
) {
    LazyRow(
        modifier = Modifier
            .fillMaxWidth(),
        state = daysButtonRowListState,
        contentPadding = PaddingValues(
            horizontal = horizontalSpacing()
        ),
        // The row content is only rebuilt when one of its inputs changes
        content = remember(daysList, viewModel, onSwitchDays, dayNameDragHighlighted, onDayClicked, onAddNewDayClicked) {
            // The builder's result is used directly as the LazyRow content. The remember keys
            // include the three callback lambdas, so a caller that passes new lambda instances on
            // every recomposition causes the content to be rebuilt each time.
            DaysButtonRowBuilder(
                daysList,
                viewModel,
                onSwitchDays,
                dayNameDragHighlighted,
                onDayClicked,
                onAddNewDayClicked
            )
        }
    )
}

/**
 * Uses the caller's MutableState as the edit field's value and forwards every edit to
 * onDayNameChanged. The caller's focusRequester lets it focus the field from outside.
 */
@Composable
fun DaysTitleSection(
    backgroundSecondaryGrey: Color,
    dayLabel: MutableState<TextFieldValue>,
    focusRequester: FocusRequester,
    onMenuClicked: () -> Unit,
    onDayNameChanged: (TextFieldValue) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = startSpacing(),
                end = horizontalSpacing()
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // Taking 90% of the row width leaves room for the overflow icon, and SpaceBetween
            // pushes the icon to the far end.
            RoundedBackgroundEditText(
                modifier = Modifier
                    .background(Color.Transparent)
                    .fillMaxWidth(0.9f),
                inputValue = dayLabel,
                singleLine = true,
                textStyle = VirtuagymTypography.bodyLarge.copy(
                    color = colorResource(R.color.fg_text_primary)
                ),
                hintStyle = VirtuagymTypography.bodyMedium,
                focusRequester = focusRequester,
                onNext = { focusRequester.freeFocus() },
                backgroundColor = Color.Transparent,
                onValueChange = { onDayNameChanged(it) }
            )
            // The click handler is on the bare Icon rather than an IconButton, so the touch area
            // is only the icon's own size. The icon's tint comes from the backgroundSecondaryGrey
            // parameter.
            Icon(
                modifier = Modifier.clickable { onMenuClicked.invoke() },
                painter = painterResource(R.drawable.ic_menu_moreoverflow_mtrl_alpha_grey),
                tint = backgroundSecondaryGrey,
                contentDescription = ""
            )
        }
        // Adds vertical spacing so the divider sits below the title row instead of touching it.
        Spacer(modifier = Modifier.height(verticalSpacing()))
        HorizontalDivider(
            modifier = Modifier
                .fillMaxWidth(),
            thickness = 1.dp,
            color = colorResource(R.color.divider_grey)
        )
    }
}
