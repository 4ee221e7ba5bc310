/*
 * Renders the workout editor as one Compose screen driven by a single view-state snapshot
 * collected from WorkoutEditorViewModel. Data flows one way. The state decides which dialog,
 * loader or editor sections appear, and user actions go back to the view model as calls, often
 * together with the navigation callbacks or the composition's coroutine scope. The system back
 * press and lifecycle events are also routed to the view model, so this function itself holds only
 * scroll, list, sheet and focus holders. The scroll state is shared by the content column and the
 * top bar shadow. The lazy list state is shared by the day row and the scroll-to-last-day
 * animation.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import kotlinx.coroutines.launch
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.compose.dialog.BrandAwareAlertDialog
import velrato.android.compose.dialog.InformationDialog
import velrato.android.compose.extensions.accentColor
import velrato.android.compose.extensions.getContentPadding
import velrato.android.compose.extensions.getPrimaryColor
import velrato.android.compose.extensions.smallSpacing
import velrato.android.compose.extensions.getTinySpacing
import velrato.android.compose.extensions.setStatusBarColor
import velrato.android.compose.interactivecards.ConfirmationMessage
import velrato.android.compose.loader.BrandAwareLoader
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.compose.topbar.VgTopAppBar
import velrato.android.compose.trailing.TrailingCheckbox
import velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel
import velrato.android.virtuagym.pro.duplex.R

/**
 * Workout editor screen: shows the dialog for the current dialog state, the top bar,
 * the bottom area with confirmation messages and the selection menu, and the scrollable editor content.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WorkoutEditorScreen(
    viewModel: WorkoutEditorViewModel,
    imageLoader: ImageLoader,
    activity: WorkoutEditorActivity,
    fitnessImageInteractor: FitnessImageInteractor,
    permissionRequester: PermissionRequester,
    goBack: () -> Unit,
    onFinish: () -> Unit,
    onFinishForDeletedWorkout: () -> Unit
) {

    // Everything below reads from this one snapshot, so a new state re-renders the dialogs, bars
    // and content together.
    val viewState = viewModel.collectState()

    // Drives both the content column's verticalScroll and the top bar's hasShadow flag. At value 0
    // (top of content) there is no shadow; after scrolling even 1 px the shadow appears.
    val scrollState = rememberScrollState()
    // Remembered here rather than inside DaysButtonRow so that the add-day handler can animate the
    // same list the row displays.
    val listState = rememberLazyListState()
    val primaryColor = getPrimaryColor()
    val accentColor = accentColor()
    // Tied to this composition, so coroutines launched by the save, add-day and add-activity
    // handlers are cancelled when the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    // With skipPartiallyExpanded set, the sheet opens straight to full height instead of stopping
    // at a half state. The state is handed to DisplayBottomSheet.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    )

    // Remembered so the same FocusRequester survives recomposition and DaysTitleSection always
    // receives one stable instance.
    val focusRequester = remember { FocusRequester() }

    val density = LocalDensity.current

    // Called on every recomposition of this function, each time requesting the transparent status
    // bar colour.
    setStatusBarColor(false, R.color.transparent)

    // The lambda is remembered with these three keys, so it is rebuilt only when one of them
    // changes and never holds stale callbacks. The top bar's close button calls the same
    // onBackPressed with the same arguments, so both exit paths behave alike.
    BackHandler(onBack = remember(viewModel, goBack, onFinishForDeletedWorkout) {
        {
            // The screen does not navigate here itself; it hands both exit callbacks to the view
            // model.
            viewModel.onBackPressed(goBack, onFinishForDeletedWorkout)
        }
    })

    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner: if the owner changes, onDispose removes the old observer
    // before a new one is added. Without that removal, the old lifecycle would keep a reference to
    // the view model and keep delivering events.
    DisposableEffect(lifecycleOwner) {
        // Every lifecycle event is forwarded unfiltered; the view model decides which ones matter.
        val onLifecycleEvent = LifecycleEventObserver { _, event ->
            viewModel.onLifecycleEvent(event)
        }
        lifecycleOwner.lifecycle.addObserver(onLifecycleEvent)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(onLifecycleEvent)
        }
    }

    // Only one dialog can be shown at a time, chosen by dialogState, and NONE renders nothing.
    // Dismissing any of these dialogs from outside calls viewModel.dismissDialog().
    when (viewState.dialogState) {
        WorkoutEditorViewModel.DialogState.DUPLICATE_DAY_EXCEEDS_LIMIT_WARNING -> {
            // The arguments are passed by position: the message text, a transparent colour, then
            // the accent colour.
            InformationDialog(
                stringResource(R.string.workout_editor_exceeds_limit_warning),
                Color.Transparent,
                accentColor,
                onDismissRequest =  {
                    viewModel.dismissDialog()
                },
            )
        }
        // Has only a positive Settings button, which goes through the view model instead of
        // opening settings here.
        WorkoutEditorViewModel.DialogState.CAMERA_PERMISSION_DENIED -> {
            BrandAwareAlertDialog(
                titleRes = R.string.camera_permission_denied_title,
                onDismissRequest = { viewModel.dismissDialog() },
                text = {
                    Text(stringResource(R.string.camera_permission_denied))
                },
                positiveButtonStringResId = R.string.settings,
                buttonColor = primaryColor,
                onPositiveButtonClick = {
                    viewModel.onOpenSettingsClicked()
                },
            )
        }
        // The button roles are inverted from what they look like. Positive "stay" only dismisses,
        // while negative "discard" calls onDiscardChangesClicked with the same exit callbacks used
        // for the back press.
        WorkoutEditorViewModel.DialogState.UNSAVED_CHANGES_WARNING -> {
            BrandAwareAlertDialog(
                onDismissRequest = { viewModel.dismissDialog() },
                titleRes = null,
                text = {
                    Text(stringResource(R.string.workout_editor_back_no_change_warning_title))
                },
                positiveButtonStringResId = R.string.stay,
                negativeButtonStringResId = R.string.discard_changes,
                buttonColor = accentColor,
                onPositiveButtonClick = {
                    viewModel.dismissDialog()
                },
                onNegativeButtonClick = {
                    viewModel.onDiscardChangesClicked(goBack, onFinishForDeletedWorkout)
                },
            )

        }
        // Both strings are resolved through context.resources when this branch composes, and are
        // then captured by the text lambda below.
        WorkoutEditorViewModel.DialogState.STARTING_WEIGHTS -> {
            val section1Text = context.resources.getString(R.string.enable_starting_weights_info_section_1)
            val section2Text = context.resources.getString(R.string.enable_starting_weights_info_section_2)
            // OK and Cancel call their own confirmed and cancelled handlers rather than
            // dismissDialog. Only an outside dismissal uses the generic dismissDialog path.
            BrandAwareAlertDialog(
                onDismissRequest = { viewModel.dismissDialog() },
                titleRes = null,
                text = {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            section1Text
                        )
                        Spacer(
                            modifier = Modifier.height(
                                smallSpacing()
                            )
                        )
                        Text(
                            section2Text
                        )
                    }
                },
                positiveButtonStringResId = R.string.dialog_button_ok,
                negativeButtonStringResId = R.string.cancel,
                buttonColor = accentColor,
                onPositiveButtonClick = { viewModel.onStartingWeightsDialogConfirmed() },
                onNegativeButtonClick = { viewModel.onStartingWeightsDialogCancelled() },
            )

        }
        WorkoutEditorViewModel.DialogState.NONE -> {}
    }


    // The bars are placed by the Scaffold. The content receives paddingValues, which the column
    // applies so the editor is not drawn under the top bar or bottom area.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        containerColor = colorResource(id = R.color.bg_screen_primary),
        topBar = {
            VgTopAppBar(
                title = stringResource(R.string.workout_editor_title_edit),
                navigationIconResId = R.drawable.ic_close,
                hasShadow = scrollState.value > 0,
                actions = {
                    TextButton(onClick = {
                        viewModel.onSaveClicked(coroutineScope, onFinish, onFinishForDeletedWorkout)
                    }) {
                        // The save action is a text button in accent colour. Its click passes the
                        // coroutine scope and both finish callbacks to onSaveClicked.
                        Text(text = stringResource(R.string.save), color = accentColor)
                    }
                },
                onBackNavigationButtonClicked = {
                    viewModel.onBackPressed(goBack, onFinishForDeletedWorkout)
                }
            )
        },
        bottomBar = {
            Box(
                modifier =  Modifier
                    .navigationBarsPadding(),
                contentAlignment = Alignment.BottomCenter
            ) {
                // Shows viewState.openingMessage. Dismissing it calls showMessage(null) to clear
                // the message in the view model.
                ConfirmationMessage(
                    message = viewState.openingMessage,
                    onDismissRequest = {
                        viewModel.showMessage(null)
                    },
                )
            }

            if (viewState.isInSelectionMode) {
                // Composed only while isInSelectionMode is true. Both this menu and the message
                // box apply navigationBarsPadding on their own. The clicked interaction is passed
                // back unchanged.
                BottomSelectionMenu(
                    modifier =
                        Modifier
                            .navigationBarsPadding()
                            .fillMaxWidth()
                            .wrapContentHeight(),
                    items = viewState.selectionMenuOptions,
                    onClick = { interaction ->
                        viewModel.onSelectionMenuOptionClicked(interaction)
                    },
                )
            }
        }
    ) { paddingValues ->

        DisplayBottomSheet(
            viewState,
            viewModel,
            sheetState,
            accentColor,
            coroutineScope,
            fitnessImageInteractor,
            activity,
            primaryColor,
            permissionRequester,
            context
        )

        // While loading, the column centres its single child both ways. Otherwise it lays out the
        // editor sections from the top left. In both cases it fills the screen, honours the
        // Scaffold padding and scrolls with scrollState.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(scrollState),
            horizontalAlignment = if (viewState.isLoading) Alignment.CenterHorizontally else Alignment.Start,
            verticalArrangement = if (viewState.isLoading) Arrangement.Center else Arrangement.Top
        ) {
            // The loader replaces every editor section, so none of the inputs below exist until
            // isLoading turns false.
            if (viewState.isLoading) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    BrandAwareLoader(
                        color = primaryColor,
                    )
                }

            } else {
                // Choosing an image calls onSelectWorkoutImage. The second callback asks the view
                // model to show a bottom sheet, which DisplayBottomSheet then renders from the
                // state.
                WorkoutImagesRow(
                    viewState.workoutImages,
                    accentColor,
                    coroutineScope,
                    imageLoader,
                    viewState,
                    { viewModel.onSelectWorkoutImage(it) },
                    { viewModel.showBottomSheet(it) }
                )

                Spacer(modifier = Modifier.height(getContentPadding()))

                // Only the text of each edited value is forwarded to the view model, which stores
                // the title and description shown back through viewState.
                WorkoutInputFieldSections(
                    Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(horizontal = getContentPadding()),
                    viewState.workoutTitle,
                    viewState.workoutDescription,
                    { viewModel.onTitleChanged(it.text) },
                    { viewModel.onDescriptionChanged(it.text) }
                )

                Spacer(modifier = Modifier.height(smallSpacing()))

                WorkoutLevelGoalDaysPrivacySection(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = getContentPadding()),
                    viewState,
                    viewModel,
                    context
                )

                // This spacer and the one after the toggle both stay when the toggle is hidden. In
                // that case the gap here becomes two content paddings, for example 16 + 16 = 32 dp
                // if the padding were 16 dp.
                Spacer(modifier = Modifier.height(getContentPadding()))

                // The starting-weights row appears only when the view model marks it visible.
                if (viewState.isStartingWeightsToggleVisible) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = getContentPadding()),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The arguments are passed by position: the checked state, the primary
                        // colour, the disabled colour, then the change callback, which reports the
                        // new value to onStartingWeightsCheckedChange.
                        TrailingCheckbox(
                            viewState.isStartingWeightsEnabled,
                            getPrimaryColor(),
                            colorResource(id = R.color.button_background_disabled),
                            { viewModel.onStartingWeightsCheckedChange(it) }
                        )
                        Spacer(modifier = Modifier.width(getTinySpacing()))
                        Text(
                            text = stringResource(R.string.enable_starting_weights),
                            fontWeight = FontWeight.Light,
                            style = VirtuagymTypography.bodyLarge
                        )
                    }
                }

                Spacer(modifier = Modifier.height(getContentPadding()))

                // Selecting a day ignores the first argument and calls onDaySelected only when the
                // second is non-null. Reordering passes both days to onSwitchDays.
                DaysButtonRow(
                    listState,
                    viewState.days,
                    accentColor,
                    viewModel,
                    { _, second -> second?.let { viewModel.onDaySelected(it) } },
                    { first, second -> viewModel.onSwitchDays(first, second) },
                    {
                        // The day is added first, then the scroll animation is launched in the
                        // composition scope, so the click handler returns without waiting for the
                        // animation. The animation object is built with the shared listState and
                        // the viewState captured by this composition, and is then invoked.
                        viewModel.onAddNewDay()
                        coroutineScope.launch { ScrollToLastDayAnimation(listState, viewState)() }
                    }
                )

                Spacer(modifier = Modifier.height(getContentPadding()))

                // Receives the remembered focusRequester. Tapping the title calls
                // onDayTitleClicked, and edits forward only their text to onDayLabelChanged.
                DaysTitleSection(
                    primaryColor,
                    viewState.dayLabel,
                    focusRequester,
                    { viewModel.onDayTitleClicked() },
                    { viewModel.onDayLabelChanged(it.text) }
                )

                Spacer(modifier = Modifier.height(smallSpacing()))

                // The first two callbacks both route to onActivitySelectionChanged with their two
                // arguments. The click handler objects are built from the current viewState,
                // viewModel and scope. Adding an activity passes the scope so the view model can
                // launch work tied to this screen.
                ActivityListSection(
                    viewState.workoutListItems,
                    density,
                    accentColor,
                    primaryColor,
                    imageLoader,
                    { first, second -> viewModel.onActivitySelectionChanged(first, second) },
                    { first, second -> viewModel.onActivitySelectionChanged(first, second) },
                    ActivityClickHandler(viewState, viewModel, coroutineScope),
                    LinkedActivityClickHandler(viewState, viewModel, coroutineScope),
                    { viewModel.onAddActivityClicked(coroutineScope) },
                    { first, second -> viewModel.onActivityMoved(first, second) },
                    { }
                )

                // Adds trailing space equal to the bottom navigation bar height, so the end of the
                // activity list can scroll clear of the bottom area instead of ending underneath
                // it.
                Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.ms_bottom_navigation_bar_height)))
            }
        }

    }

}
