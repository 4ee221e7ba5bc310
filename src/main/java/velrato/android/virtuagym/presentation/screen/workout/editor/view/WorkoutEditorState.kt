package velrato.android.virtuagym.presentation.screen.workout.editor.view

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.TextFieldValue

import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.model.plandefinition.Privacy
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorConstructionParameters
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorDayOptions
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorImageItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel.BottomSheetType
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel.DialogState

/**
 *  The state of the [WorkoutEditorScreen], used to determine which UI to display.
 */
data class WorkoutEditorState(
    val originalPlanDefinitionLocalId: Long?,
    val draftPlanDefinition: PlanDefinition?,
    val originalPlanDefinition: PlanDefinition?,
    val isNewWorkout: Boolean,
    val openingMessageResId: Int,
    val openingMessage: String?,
    val isLoading: Boolean,
    val workoutTitle: MutableState<TextFieldValue>,
    val workoutDescription: MutableState<TextFieldValue>,
    // Bottom sheet properties
    val isBottomSheetVisible: Boolean,
    val bottomSheetType: BottomSheetType,
    // Difficulty properties
    val selectedDifficulty: Difficulty,
    // Goal properties
    val workoutGoalOptions: List<Goal>,
    val selectedGoal: Goal?,
    // Days per week properties
    val workoutDayOptionsPerWeek: List<Int>,
    val selectedDaysPerWeek: Int,
    val isStartingWeightsToggleVisible: Boolean,
    val isWorkoutDescriptionMaxLengthReached: Boolean,
    // Workout description max length
    val workoutDescriptionMaxLenght: Int,
    val isAllowedToChangePrivacySettings: Boolean,
    val selectedPrivacy: Privacy,
    val privacyOptions: List<Privacy>,
    val constructionParameters: WorkoutEditorConstructionParameters?,
    // Properties related to days and exercises
    val dayLabel: MutableState<TextFieldValue>,
    val workoutImages: List<WorkoutEditorImageItem>,
    val workoutListItems: List<ListItem>,
    val days: List<ListItem>,
    val selectedDay: Int,
    val selectedWorkoutImage: WorkoutEditorImageItem?,
    val dayOptions: List<WorkoutEditorDayOptions>,
    // Dialog state properties
    val dialogState: DialogState,
    // Selection mode properties
    val isInSelectionMode: Boolean,
    val selectionMenuOptions: List<WorkoutEditorViewModel.SelectionMenuOption>,
    // Flow config
    val flowConfig: ActivityFlowConfig?,
    val isStartingWeightsEnabled: Boolean,
) {
    /**
     * A workout that keeps the weights of its sets (starting weights on) is a template for the
     * weights the user starts with; saving any other workout stores its sets without weights.
     */
    val isWorkoutTemplate: Boolean
        get() = isStartingWeightsEnabled

    // The companion holds the single starting state; screens derive later states from it with copy
    // rather than building a new one.
    companion object {
        /**
         * This instance is shared, and its title, description and day label are MutableState
         * objects, so every copy made from it points at the same three holders unless they are
         * replaced. The selected day and days per week both start at 1, not 0, and the description
         * limit is 500 characters.
         */
        val DEFAULT =
            WorkoutEditorState(
                originalPlanDefinitionLocalId = null,
                draftPlanDefinition = null,
                isNewWorkout = false,
                openingMessageResId = 0,
                openingMessage = null,
                isLoading = false,
                workoutTitle = mutableStateOf(TextFieldValue("")),
                workoutDescription = mutableStateOf(TextFieldValue("")),
                // Bottom sheet properties
                isBottomSheetVisible = false,
                bottomSheetType = BottomSheetType.NONE,
                // Difficulty properties
                selectedDifficulty = Difficulty.NOVICE,
                // Goal properties
                workoutGoalOptions = ArrayList(),
                selectedGoal = null,
                // Days per week properties
                workoutDayOptionsPerWeek = emptyList(),
                selectedDaysPerWeek = 1,
                // Starting weights toggle visibility
                isStartingWeightsEnabled = false,
                isStartingWeightsToggleVisible = false,
                // Workout description max length
                isWorkoutDescriptionMaxLengthReached = false,
                workoutDescriptionMaxLenght = 500,
                // Privacy properties
                isAllowedToChangePrivacySettings = false,
                selectedPrivacy = Privacy.MYSELF,
                privacyOptions = Privacy.WORKOUT,
                // Remember the parameters of the construction of the workout editor
                constructionParameters = null,
                originalPlanDefinition = null,
                // Properties related to days and exercises
                dayLabel = mutableStateOf(TextFieldValue("")),
                workoutImages = emptyList(),
                workoutListItems = emptyList(),
                days = emptyList(),
                selectedDay = 1,
                selectedWorkoutImage = null,
                dayOptions = ArrayList(),
                // Dialog state properties
                dialogState = DialogState.NONE,
                // Selection mode properties
                isInSelectionMode = false,
                selectionMenuOptions = emptyList(),
                // Flow config
                flowConfig = null,
            )
    }
}
