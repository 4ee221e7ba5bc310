/*
 * Renders the workout editor's settings as a column of tappable rows, reading every shown value
 * from WorkoutEditorState and never changing that state itself. The difficulty, goal and
 * days-per-week rows always appear, while the privacy row appears only when the state allows
 * privacy changes. Each tap passes a different BottomSheetType to showBottomSheet, so the view
 * model decides which sheet opens and how a choice gets back into the state.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import velrato.android.compose.extensions.verticalSpacing
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.compose.trailing.TrailingTextWithRoundedBackgroundAndChevron
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel
import velrato.android.virtuagym.pro.duplex.R

// Shows the difficulty, goal, days-per-week and privacy rows of the workout
// editor; each row hands its click to the view model.
@Composable
fun WorkoutLevelGoalDaysPrivacySection(
    modifier: Modifier,
    state: WorkoutEditorState,
    model: WorkoutEditorViewModel,
    context: Context,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The difficulty label comes from the selected difficulty's string resource id, and the
        // explicit style gives it the primary text colour, which the goal row below does not set.
        TrailingTextWithRoundedBackgroundAndChevron(
            text = stringResource(state.selectedDifficulty.titleResId),
            style = VirtuagymTypography.bodyMedium.copy(color = colorResource(R.color.fg_text_primary)),
            onClick = { model.showBottomSheet(WorkoutEditorViewModel.BottomSheetType.WORKOUT_DIFFICULTY) },
        )
        Spacer(modifier = Modifier.height(verticalSpacing()))

        // Falls back to the default goal, lose weight, when no goal is set.
        TrailingTextWithRoundedBackgroundAndChevron(
            text = state.selectedGoal?.name ?: stringResource(R.string.lose_weight),
            onClick = { model.showBottomSheet(WorkoutEditorViewModel.BottomSheetType.WORKOUT_GOAL) },
        )
        Spacer(modifier = Modifier.height(verticalSpacing()))

        // The count is passed twice: once to pick the plural form and once as the format argument.
        // So 1 selects the singular form, and 3 selects the plural form with 3 filled in.
        TrailingTextWithRoundedBackgroundAndChevron(
            text = context.resources.getQuantityString(
                R.plurals.day_per_week_plural,
                state.selectedDaysPerWeek,
                state.selectedDaysPerWeek,
            ),
            style = VirtuagymTypography.bodyMedium.copy(color = colorResource(R.color.fg_text_primary)),
            onClick = { model.showBottomSheet(WorkoutEditorViewModel.BottomSheetType.WORKOUT_DAYS) },
        )

        // The spacer sits inside the condition, so when the privacy row is hidden no extra gap
        // follows the days row.
        if (state.isAllowedToChangePrivacySettings) {
            Spacer(modifier = Modifier.height(verticalSpacing()))
            TrailingTextWithRoundedBackgroundAndChevron(
                text = stringResource(state.selectedPrivacy.nameResId),
                style = VirtuagymTypography.bodyMedium.copy(color = colorResource(R.color.fg_text_primary)),
                onClick = { model.showBottomSheet(WorkoutEditorViewModel.BottomSheetType.WORKOUT_PRIVACY) },
            )
        }
    }
}
