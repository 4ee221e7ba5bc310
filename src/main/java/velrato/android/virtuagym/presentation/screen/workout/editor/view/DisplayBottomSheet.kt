/*
 * Renders at most one bottom sheet for the workout editor. The sheet is picked by matching
 * state.bottomSheetType, and only while state.isBottomSheetVisible is true. Each branch turns
 * lists from the state into labels and, where given, a selected index. A tap is passed to a
 * BottomSheetActions or BottomSheetSelectionHandler object, built fresh on every tap with the
 * model, scope and sheet state. Every onDismiss given here calls model.hideBottomSheet, while a
 * choice hides the SheetState through the caller's scope, in an order that differs between
 * branches.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import android.content.Context
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import velrato.android.common.data.image.SelectImageOptions
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.compose.bottomsheet.LevelBottomSheet
import velrato.android.compose.bottomsheet.SingleChoiceBottomSheetContent
import velrato.android.virtuagym.presentation.screen.home.community.view.UploadImageBottomSheetContent
import velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel.BottomSheetType
import velrato.android.virtuagym.pro.duplex.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Shows the bottom sheet chosen by the editor state, with its content and
// the callbacks for each kind of sheet.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DisplayBottomSheet(
    state: WorkoutEditorState,
    model: WorkoutEditorViewModel,
    bottomSheetState: SheetState,
    textColor: Color,
    scope: CoroutineScope,
    imageInteractor: FitnessImageInteractor,
    activity: WorkoutEditorActivity,
    brandPrimaryColor: Color,
    permissionRequester: PermissionRequester,
    context: Context,
) {
    // Read before the visibility check, though only the copy and move branches use it, to count
    // the day items.
    val workoutEditorDaysInteractor = model.daysInteractor
    // When the flag is false nothing below is composed, whatever bottomSheetType holds.
    if (!state.isBottomSheetVisible) return
    when (state.bottomSheetType) {
        BottomSheetType.WORKOUT_DIFFICULTY -> {
            LevelBottomSheet(
                sheetState = bottomSheetState,
                selectedDifficulty = state.selectedDifficulty,
                selectedTextColor = textColor,
                onLevelChanged =
                    { newSelectedDifficulty ->
                        scope.apply {
                            // launch returns at once, so hide() animates in the background while
                            // the next line runs straight away with the chosen difficulty, before
                            // the sheet has closed.
                            launch { bottomSheetState.hide() }
                            // Built with 0 here; the day-options, copy and move branches build the
                            // same class with 1, 2 and 3.
                            BottomSheetActions(scope, model, bottomSheetState, 0)(newSelectedDifficulty)
                        }
                    },
                onDismiss = {
                    model.hideBottomSheet()
                },
            )
        }
        BottomSheetType.WORKOUT_GOAL -> {
            val goalNameList = state.workoutGoalOptions.map { it.name }
            // indexOf compares by equals and gives -1 when selectedGoal is not in
            // workoutGoalOptions; that -1 is passed on unchanged as selectedOpt.
            val selectedGoalIndex = state.workoutGoalOptions.indexOf(state.selectedGoal)
            SingleChoiceBottomSheetContent(
                sheetState = bottomSheetState,
                header = R.string.goal,
                list = goalNameList,
                selectedOpt = selectedGoalIndex,
                selectedTextColor = textColor,
                onDismiss = {
                    model.hideBottomSheet()
                },
                onSingleClicked = { optionNumber ->
                    scope.apply {
                        launch { bottomSheetState.hide() }
                        // As with difficulty, hide is started first and the handler runs without
                        // waiting; optionNumber indexes goalNameList and so workoutGoalOptions,
                        // since map keeps order.
                        BottomSheetSelectionHandler(state, model, scope, bottomSheetState, 0)(optionNumber)
                    }
                },
            )
        }
        BottomSheetType.WORKOUT_DAYS -> {
            val daysPerWeek = state.workoutDayOptionsPerWeek
            val labels =
                daysPerWeek.map {
                    // Each count is both the plural quantity and the format argument, so a value
                    // of 3 selects the plural form for 3 and fills it in with 3.
                    context.resources.getQuantityString(R.plurals.day_per_week_plural, it, it)
                }
            // Gives -1 when selectedDaysPerWeek is not one of the offered counts.
            val selectedFrequency = daysPerWeek.indexOf(state.selectedDaysPerWeek)
            SingleChoiceBottomSheetContent(
                sheetState = bottomSheetState,
                header = R.string.days_per_week,
                list = labels,
                selectedOpt = selectedFrequency,
                selectedTextColor = textColor,
                onDismiss = {
                    model.hideBottomSheet()
                },
                onSingleClicked = { optionNumber ->
                    scope.apply {
                        launch { bottomSheetState.hide() }
                        // Same handler as for goals, built with 1 instead of 0.
                        BottomSheetSelectionHandler(state, model, scope, bottomSheetState, 1)(optionNumber)
                    }
                },
            )
        }
        BottomSheetType.WORKOUT_PRIVACY -> {
            val availablePrivacyOptions = state.privacyOptions
            val privacyOptionLabelList = availablePrivacyOptions.map { stringResource(id = it.nameResId) }
            val selectedPrivacyIndex = availablePrivacyOptions.indexOf(state.selectedPrivacy)
            SingleChoiceBottomSheetContent(
                sheetState = bottomSheetState,
                header = R.string.privacy,
                list = privacyOptionLabelList,
                selectedOpt = selectedPrivacyIndex,
                selectedTextColor = textColor,
                onDismiss = {
                    model.hideBottomSheet()
                },
                onSingleClicked = { optionNumber ->
                    BottomSheetSelectionHandler(model, state, scope, bottomSheetState)(optionNumber)
                    scope.launch { bottomSheetState.hide() }
                },
            )
        }
        BottomSheetType.ADD_IMAGE_OPTIONS -> {
            // The list order is the tab order passed to the content: camera first, then gallery.
            val tabsList =
                mutableListOf(
                    SelectImageOptions.TAKE_PICTURE,
                    SelectImageOptions.PICK_FROM_GALLERY,
                )
            UploadImageBottomSheetContent(
                fitnessImageInteractor = imageInteractor,
                tabList = tabsList,
                sheetState = bottomSheetState,
                onLaunchCamera = {
                    activity.launchGetPhotoFromCamera(
                        fitnessImageInteractor = imageInteractor,
                        permissionRequester = permissionRequester,
                        workoutEditorScreenModel = model,
                    )
                },
                onLaunchFromGallery = {
                    model.hideBottomSheet()
                },
                activity = activity,
                primaryColor = brandPrimaryColor,
                requestCode = 40,
                coroutineScope = scope,
            )
        }
        BottomSheetType.DAY_OPTIONS -> {
            // Labels keep the order of state.dayOptions, and no selectedOpt is passed for this
            // sheet.
            val dayOptions = state.dayOptions.map { stringResource(id = it.titleResId) }

            SingleChoiceBottomSheetContent(
                sheetState = bottomSheetState,
                header = R.string.day_options,
                onDismiss = {
                    model.hideBottomSheet()
                },
                list = dayOptions,
                onSingleClicked = { selectedOption ->
                    scope.launch {
                        // Inside the coroutine hide() suspends until the sheet has closed, so the
                        // action runs only after that, unlike the difficulty and goal branches.
                        bottomSheetState.hide()
                        // The tapped position is mapped back to its enum value and that value's
                        // ordinal is sent: if dayOptions held only the second and fourth constants
                        // of its enum, tapping position 1 sends 3.
                        BottomSheetActions(scope, model, bottomSheetState, 1)(state.dayOptions[selectedOption].ordinal)
                    }
                },
            )
        }
        BottomSheetType.COPY_ACTIVITIES_TO_DAYS -> {
            // Labels "Day 1" up to the day before the last one.
            val dayNames =
                (1 until workoutEditorDaysInteractor.dayItems.size).map {
                    context.getString(R.string.workoutdetails_day, it)
                }
            SingleChoiceBottomSheetContent(
                sheetState = bottomSheetState,
                onDismiss = {
                    model.hideBottomSheet()
                },
                list = dayNames,
                onSingleClicked = { selectedIndex ->
                    scope.launch {
                        // selectedIndex is zero-based, so tapping "Day 1" sends 0; here the action
                        // is invoked before hide(), the reverse of the day-options branch.
                        BottomSheetActions(scope, model, bottomSheetState, 2)(selectedIndex)
                        bottomSheetState.hide()
                    }
                },
            )
        }
        BottomSheetType.MOVE_ACTIVITIES_TO_DAYS -> {
            // Labels "Day 1" up to the day before the last one.
            val dayNames =
                (1 until workoutEditorDaysInteractor.dayItems.size).map {
                    context.getString(R.string.workoutdetails_day, it)
                }
            SingleChoiceBottomSheetContent(
                sheetState = bottomSheetState,
                onDismiss = {
                    model.hideBottomSheet()
                },
                list = dayNames,
                onSingleClicked = { selectedIndex ->
                    scope.launch {
                        // Same as the copy branch except for the number 3 given to
                        // BottomSheetActions.
                        BottomSheetActions(scope, model, bottomSheetState, 3)(selectedIndex)
                        bottomSheetState.hide()
                    }
                },
            )
        }
        // No sheet is drawn for NONE, even when isBottomSheetVisible is true.
        BottomSheetType.NONE -> Unit
    }
}
