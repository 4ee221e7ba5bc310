/*
 * Holds one lambda per editor input, and each lambda forwards to a single view model call. Every
 * lambda is a val built once, so the composable receives the same function instances for as long
 * as this object lives. Text-field callbacks unwrap the TextFieldValue to its plain text. The
 * starting-weight switch is the only callback that branches, and it picks between two view model
 * calls.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import androidx.compose.ui.text.input.TextFieldValue
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorImageItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel.BottomSheetType
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel.DialogState
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel.SelectionMenuOption

/**
 * State-hoisted callbacks for WorkoutEditorView composable parameters.
 */
internal class WorkoutEditorCallbacks(private val viewModel: WorkoutEditorViewModel) {

    /**
     * Only the text reaches the view model, so the cursor and selection held in the TextFieldValue
     * are dropped.
     */
    val onTitleChanged: (TextFieldValue) -> Unit = { value ->
        viewModel.onTitleChanged(value.text)
    }

    val onSelectionMenuOptionClick: (SelectionMenuOption) -> Unit = { viewModel.onSelectionMenuOptionClicked(it) }

    /**
     * A true flag opens the starting weights dialog. A false flag disables starting weights
     * directly, with no dialog.
     */
    val onSetWeightChanged: (Boolean) -> Unit = { showDialog ->
        if (showDialog) {
            viewModel.showDialog(DialogState.STARTING_WEIGHTS)
        } else {
            viewModel.disableStartingWeights()
        }
    }

    val onWorkoutImageClick: (WorkoutEditorImageItem) -> Unit = { item -> viewModel.onSelectWorkoutImage(item) }

    val onDescriptionChanged: (TextFieldValue) -> Unit = { value ->
        viewModel.onDescriptionChanged(value.text)
    }

    val onDayLabelChanged: (TextFieldValue) -> Unit = { textFieldValue ->
        viewModel.onDayLabelChanged(textFieldValue.text)
    }

    val onShowBottomSheet: (BottomSheetType) -> Unit = { viewModel.showBottomSheet(it) }
}
