/*
 * Applies a choice from one of three option sheets to the editor's draft plan: selectionKind 0
 * sets the goal, 1 the days per week, and any other value the privacy. The tapped position arrives
 * as p1 and is looked up in the matching option list on editorState. The result is written both to
 * draftPlanDefinition and to the matching selected field in one state copy. A coroutine on scope
 * then runs a sheet-specific step with sheetState and viewModel.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)

package velrato.android.virtuagym.presentation.screen.workout.editor.view

import androidx.compose.material3.SheetState
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class BottomSheetSelectionHandler(
    val editorState: WorkoutEditorState,
    val viewModel: WorkoutEditorViewModel,
    val scope: CoroutineScope,
    val sheetState: SheetState,
    val selectionKind: Int,
) : (Any?) -> Unit {

    // Handles the privacy selection
    constructor(
        viewModel: WorkoutEditorViewModel,
        editorState: WorkoutEditorState,
        scope: CoroutineScope,
        sheetState: SheetState,
    ) : this(editorState, viewModel, scope, sheetState, 2)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?) {
        // The cast comes before the branch, so every kind expects an Int index, and it must lie
        // within that kind's option list.
        val selectedIndex: Int = p1 as Int

        when (selectionKind) {
            0 -> {
                val selectedGoal = editorState.workoutGoalOptions[selectedIndex]
                // The !! requires draftPlanDefinition to be set before any selection arrives, in
                // every branch.
                viewModel.updateState(
                    viewModel.state.value.copy(
                        draftPlanDefinition = viewModel.state.value.draftPlanDefinition!!.copy(
                            goal = selectedGoal,
                        ),
                        selectedGoal = selectedGoal,
                    )
                )
                scope.launch(block = hideSheetAndDismissAction20(sheetState, viewModel))
            }

            1 -> {
                val selectedDay = editorState.workoutDayOptionsPerWeek[selectedIndex]
                viewModel.updateState(
                    viewModel.state.value.copy(
                        draftPlanDefinition = viewModel.state.value.draftPlanDefinition!!.copy(
                            daysPerWeek = selectedDay,
                        ),
                        selectedDaysPerWeek = selectedDay,
                    )
                )
                // Builds a DisplayBottomSheetHideSuspend inside the coroutine and invokes it
                // there, instead of passing a prepared block as branch 0 does.
                scope.launch { DisplayBottomSheetHideSuspend(sheetState, viewModel)() }
            }

            else -> {
                val selectedPrivacy = editorState.privacyOptions[selectedIndex]
                viewModel.updateState(
                    viewModel.state.value.copy(
                        draftPlanDefinition = viewModel.state.value.draftPlanDefinition!!.copy(
                            privacy = selectedPrivacy,
                        ),
                        selectedPrivacy = selectedPrivacy,
                    )
                )
                scope.launch { DisplayBottomSheet11HideSuspend(sheetState, viewModel)() }
            }
        }
    }
}
