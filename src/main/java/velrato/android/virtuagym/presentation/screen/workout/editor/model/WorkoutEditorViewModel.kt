/*
 * Runs the workout plan editor screen. It keeps a draft plan definition beside the original and
 * tracks per-day activity rows through the days interactor, and it publishes each change as a copy
 * of WorkoutEditorState. On start, init either restores the draft, original plan and image choice
 * from the SavedStateHandle or creates a new draft on the IO dispatcher, and then reloads the
 * selected day. Activity edits (add, move, copy, delete, link) write through the model and
 * interactors and then call reloadActivities, which holds reloadMutex while it reads the day rows
 * again and resets both the shown list and the selector. The selector must be given the new rows
 * after each list update, because the selection menu acts on the selector's items.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.runtime.internal.StabilityInferred
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.model.plandefinition.Privacy
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.image.BitmapResizer
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.image.ImageApiRepository
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.selection.Selectable
import velrato.android.common.presentation.selection.Selector
import velrato.android.logging.Logger
import velrato.android.ui.activity.domain.model.activity.ActivityEditableDataSaveInteractor
import velrato.android.ui.activity.domain.model.activity.ActivityMultipleSaveInteractor
import velrato.android.ui.activity.domain.model.activity.SelectionLinkableValidator
import velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserResult
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemLinkInteractor
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.workout.editor.view.DisableLoadAndNavigate
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorCallbackAction
import velrato.android.virtuagym.presentation.screen.workout.editor.view.finishOrDeleteAction
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorAddDayItem
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorDayListItem
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorState
import velrato.android.virtuagym.pro.duplex.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.io.File
import java.util.Collections
import kotlin.math.max
import kotlin.math.min

/**
 * The screen state lives in the MutableStateFlow given to BaseViewModel, seeded with initialState;
 * methods read state.value and replace it through updateState with a copy. Several collaborators
 * are public so that the helper actions built from this view model (finish, discard, link) can
 * reach them.
 */
@StabilityInferred(parameters = 0)
class WorkoutEditorViewModel(
    initialState: WorkoutEditorState,
    val savedStateHandle: SavedStateHandle,
    val workoutEditorModel: WorkoutEditorModel,
    val workoutEditorRetrieveInteractor: WorkoutEditorRetrieveInteractor,
    val workoutImagesInteractor: WorkoutEditorWorkoutImagesInteractor,
    val daysInteractor: WorkoutEditorDaysInteractor,
    private val resourceRetriever: ResourceRetriever,
    private val userDetails: UserDetails,
    private val goalInteractor: GoalRetrieveInteractor,
    private val bitmapResizer: BitmapResizer,
    private val activityFactory: ActivityFactory,
    val activityDataMapper: ActivityDataMapper,
    private val deleteInteractor: WorkoutEditorActivitiesDeleteInteractor,
    private val selectionLinkableValidator: SelectionLinkableValidator,
    private val editableDataSaveInteractor: ActivityEditableDataSaveInteractor,
    private val activityMultipleSaveInteractor: ActivityMultipleSaveInteractor,
    val linkInteractor: ActivityListItemLinkInteractor,
    val analyticsInteractor: AnalyticsInteractor,
    private val imageApiRepository: ImageApiRepository,
    val navigator: Navigator,
    private val planDefinitionDataMapper: PlanDefinitionDataMapper,
    val planDefinitionRepository: PlanDefinitionRepository,
    private val externalActionHandler: ExternalActionHandler,
) : BaseViewModel<WorkoutEditorState>(MutableStateFlow(initialState)) {

    /**
     * The pending database write of the selected day's activity order; each drag cancels the
     * previous write before starting its own, so an unfinished earlier write does not follow the
     * latest order.
     */
    private var saveJob: Job? = null

    /**
     * True from the tap on link or unlink until the selection's activities are stored (the done
     * action of the link interactor clears it).
     */
    var isLinking = false

    /**
     * Mirrors the rows shown for the selected day and holds the selection that the menu options
     * and getSelectedActivityItems act on; it is given the new rows after each change of
     * workoutListItems.
     */
    val selector = Selector<ListItem>()
    /**
     * Serializes onAddNewDay, so a second quick tap reads the day names and day lists only after
     * the first new day is in the draft.
     */
    private val addDayMutex = Mutex()
    /**
     * Lets only one saveState write its saved-state keys at a time.
     */
    private val saveStateMutex = Mutex()
    /**
     * Shared by reloadActivities and onActivityMoved, so a drag and a reload never change the
     * day's rows at the same time.
     */
    private val reloadMutex = Mutex()

    /**
     * The bottom sheet to show; hideBottomSheet resets it to NONE along with the visibility flag.
     */
    enum class BottomSheetType {
        WORKOUT_DIFFICULTY,
        WORKOUT_GOAL,
        WORKOUT_DAYS,
        WORKOUT_PRIVACY,
        ADD_IMAGE_OPTIONS,
        DAY_OPTIONS,
        COPY_ACTIVITIES_TO_DAYS,
        MOVE_ACTIVITIES_TO_DAYS,
        NONE,
    }

    /**
     * The dialog to show; NONE means no dialog, and dismissDialog sets it.
     */
    enum class DialogState {
        DUPLICATE_DAY_EXCEEDS_LIMIT_WARNING,
        STARTING_WEIGHTS,
        CAMERA_PERMISSION_DENIED,
        UNSAVED_CHANGES_WARNING,
        NONE
    }

    /**
     * Entries of the selection menu with their title and icon resources;
     * updateSelectionMenuOptions swaps LINK and UNLINK to match the selection.
     */
    enum class SelectionMenuOption(
        @StringRes val titleResId: Int,
        @DrawableRes val iconResId: Int,
        var isActive: Boolean = true
    ) {
        LINK(R.string.menu_link, R.drawable.ic_link_variant),
        UNLINK(R.string.menu_unlink, R.drawable.ic_link_off_variant),
        DUPLICATE(R.string.menu_duplicate, R.drawable.ic_duplicate),
        MOVE(R.string.menu_move, R.drawable.ic_calendar_white),
        DELETE(R.string.delete, R.drawable.ic_delete),
    }

    init {
        viewModelScope.launch {
            // A draft, an original plan and the new-workout flag are present only after saveState
            // ran, for example after the process was restored or the screen returned from another
            // one.
            val draftPlan: PlanDefinition? = savedStateHandle["draft_plan"]
            val originalPlan: PlanDefinition? = savedStateHandle["original_plan"]
            val isNewWorkout: Boolean? = savedStateHandle["is_new_workout"]
            // A missing key counts as allowed, so a restored screen reloads its data unless a step
            // stored false.
            val isLoadDataAllowed: Boolean = savedStateHandle["is_load_data_allowed"] ?: true
            val isStartingWeightsEnabled: Boolean = savedStateHandle["is_starting_weights_enabled"] ?: false
            val uploadedImagePath: String? = savedStateHandle["uploaded_image_path"]
            val isSelectedImageIsUploaded: Boolean = savedStateHandle["selected_image_is_uploaded"] ?: false
            val selectedImageUrl: String? = savedStateHandle["selected_image_url"]

            // The image choice is restored only when a local image path was saved; otherwise the
            // images interactor keeps its defaults.
            if (!uploadedImagePath.isNullOrEmpty()) {
                workoutImagesInteractor.imageName = uploadedImagePath
                workoutImagesInteractor.hasPendingUpload = isSelectedImageIsUploaded
                workoutImagesInteractor.imageUrl = selectedImageUrl
            }

            // All three values are needed to resume an edit; with any of them missing, a new draft
            // is created and loaded on the IO dispatcher.
            if (draftPlan != null && originalPlan != null && isNewWorkout != null) {
                updateState(
                    state.value.copy(
                        originalPlanDefinitionLocalId = originalPlan.localId,
                        draftPlanDefinition = draftPlan,
                        originalPlanDefinition = originalPlan,
                        isNewWorkout = isNewWorkout,
                    )
                )

                // Turns starting weights back on by setting the flow config and the flag; this
                // call does not open the dialog.
                if (isStartingWeightsEnabled) {
                    showStartingWeightsDialog()
                }

                // Reads the saved draft and its activities again and reselects the saved day.
                if (isLoadDataAllowed) {
                    reloadAfterActivityAddedOrActivityEdited(true)
                }
            } else {
                withContext(Dispatchers.IO) { createAndLoadDraftPlan() }
            }

            // Offers 1 to 7 days per week, the same range loadWorkoutData clamps the plan's value
            // to.
            updateState(state.value.copy(workoutDayOptionsPerWeek = (1..7).toList()))
            updateDayOptions()
            // The initial menu has LINK but not UNLINK; updateSelectionMenuOptions adjusts both
            // once a selection exists.
            val selectionMenuOptions = ArrayList<SelectionMenuOption>()
            selectionMenuOptions.add(SelectionMenuOption.LINK)
            selectionMenuOptions.add(SelectionMenuOption.DUPLICATE)
            selectionMenuOptions.add(SelectionMenuOption.MOVE)
            selectionMenuOptions.add(SelectionMenuOption.DELETE)
            updateState(state.value.copy(selectionMenuOptions = selectionMenuOptions))
            // Loading ends only after the plan data, day options and menu are in state.
            updateState(state.value.copy(isLoading = false))
            // When an opening message is set, this waits 500 ms before showing it, so the reload
            // below starts only after that delay.
            showOpeningMessage()
            reloadActivities()
        }
    }

    /**
     * Reads the selected day's activities and index before addDay, then takes whatever day is
     * selected after addDay as the target. A failure is logged, and the added day stays in place.
     */
    private suspend fun copyActivitiesOfSelectedDayToNewDay() {
        val activities = daysInteractor.getActivitiesForDay(daysInteractor.getSelectedDayId())
        val previousSelectedDayIndex = daysInteractor.selectedDayIndex
        daysInteractor.addDay()
        val newDayId = daysInteractor.getSelectedDayId()
        try {
            clearSelection()
            copyActivitiesToDay(activities, newDayId)
            // Appends a copy of the source day's name to the end of the day names, which is where
            // the new day's name belongs.
            duplicateDayName(previousSelectedDayIndex)
            reloadActivities()
        } catch (e: Exception) {
            Logger.logException(Throwable("Error copying activities", e))
        }
    }

    /**
     * Flattens the selection into single activity items: a linked group contributes all its
     * activities. For example, a selection of A plus the group (B, C) gives [A, B, C]. Other
     * selected row types are skipped.
     */
    fun getSelectedActivityItems(): ArrayList<WorkoutEditorActivityItem> {
        val items = ArrayList<WorkoutEditorActivityItem>()
        for (item in selector.getSelectedItems()) {
            if (item is WorkoutEditorActivityItem) {
                items.add(item)
                continue
            }
            if (item is LinkedActivitiesWorkoutEditorListItem) {
                items.addAll(item.activities)
            }
        }
        return items
    }

    /**
     * Order matters: the image is resolved first (it may be uploaded) so the thumbnail is final
     * before the plan is built. The insert runs in a separate coroutine, so this returns before
     * the plan is stored, and onSaved runs only after the insert.
     */
    internal suspend fun saveNewWorkout(onSaved: () -> Any?) {
        updateState(state.value.copy(isLoading = true))
        updateWorkoutImage(false)
        trackWorkoutCreated()
        val draftPlan = state.value.draftPlanDefinition!!
        // Keeps names only for days that have rows, so days left empty drop out of the saved plan.
        val dayNames = getClearedEmptyDayNames()
        val planDefinition = draftPlan.copy(dayNames = dayNames)
        viewModelScope.launch {
            workoutEditorModel.insertPlanDefinition(planDefinition)
            onSaved()
        }
    }

    /**
     * A resource id of 0 or less means there is no opening message.
     */
    private suspend fun showOpeningMessage() {
        val messageResId = state.value.openingMessageResId
        if (messageResId > 0) {
            delay(500L)
            showMessage(resourceRetriever.getContext().getString(messageResId))
        }
    }

    /**
     * The draft is saved under the original plan's local id and remote id, so the update
     * overwrites the original row and not the draft's.
     */
    internal suspend fun updateExistingWorkout(onSaved: () -> Any?) {
        updateState(state.value.copy(isLoading = true))
        updateWorkoutImage(false)
        trackWorkoutCreated()
        val dayNames = getClearedEmptyDayNames()
        val draftPlan = state.value.draftPlanDefinition!!
        val planLocalId = state.value.originalPlanDefinitionLocalId
        val originalPlan = state.value.originalPlanDefinition!!
        val planDefinition = draftPlan.copy(
            localId = planLocalId,
            remoteId = originalPlan.remoteId,
            dayNames = dayNames,
        )
        viewModelScope.launch {
            updateExistingWorkoutBody(planDefinition) { onSaved() }
        }
    }

    /**
     * The config is always for the plan editor; starting weights are hidden only when disabled,
     * and otherwise the builder's default applies.
     */
    fun createActivityFlowConfig(isStartingWeightsEnabled: Boolean): ActivityFlowConfig {
        val builder = ActivityFlowConfig.Builder()
        builder.isPlanEditor = true
        if (!isStartingWeightsEnabled) {
            builder.showStartingWeights = false
        }
        return builder.build()
    }

    suspend fun onAddActivities(selection: ActivityBrowserResult.Selection) {
        // The day stored by saveState or onAddNewDay before leaving the screen wins over the
        // current selection, so the added activities land on the day the user started from.
        val selectedDayId: Int? = savedStateHandle["selected_day_id"]
        val activityDefinitionIds = selection.activityDefinitionIds
        val planLocalId = state.value.draftPlanDefinition!!.localId!!
        val dayId = selectedDayId ?: daysInteractor.getSelectedDayId()
        activityMultipleSaveInteractor.saveActivities(activityDefinitionIds, planLocalId, dayId)
        // Reloads from the saved draft so the new activities appear under the days as they were
        // saved.
        reloadAfterActivityAddedOrActivityEdited(true)
    }

    suspend fun onAddActivity(data: ActivityEditableData) {
        // Same day choice as onAddActivities: the saved day id first, the selected day second.
        val selectedDayId: Int? = savedStateHandle["selected_day_id"]
        val planLocalId = state.value.draftPlanDefinition!!.localId!!
        val dayId = selectedDayId ?: daysInteractor.getSelectedDayId()
        editableDataSaveInteractor.saveAsNewActivityForPlan(data, planLocalId, dayId)
        reloadAfterActivityAddedOrActivityEdited(true)
    }

    fun onAddNewDay() {
        // Adds an empty name and an empty activity list to the draft and stores it before the
        // interactor adds the day, so the names and the lists stay the same length as the days.
        viewModelScope.launch {
            addDayMutex.withLock {
                clearSelection()
                val draftPlan = state.value.draftPlanDefinition!!
                val dayNames = state.value.draftPlanDefinition!!.dayNames.toMutableList()
                dayNames.add("")
                val dayActivities = state.value.draftPlanDefinition!!.daysWithActivities.toMutableList()
                dayActivities.add(ArrayList())
                val updatedPlan = draftPlan.copy(dayNames = dayNames, daysWithActivities = dayActivities)
                workoutEditorModel.updateDraftPlan(updatedPlan)

                updateState(state.value.copy(draftPlanDefinition = updatedPlan))
                daysInteractor.addDay()
                updateSelectedDayName()
                val dayItems = daysInteractor.dayItems.toList()
                val listItems = daysInteractor.getSelectedDayListItems()
                updateState(state.value.copy(workoutListItems = listItems, days = dayItems))
                // Saves the draft and the new day id at once, so a restore returns to the new day.
                savedStateHandle["draft_plan"] = state.value.draftPlanDefinition
                savedStateHandle["selected_day_id"] = daysInteractor.getSelectedDayId()
                selector.items = daysInteractor.getSelectedDayListItems()
            }
        }
    }

    /**
     * The dayIndex is a position in the day items, not a day id; the item there must be a real
     * day, or the cast fails.
     */
    fun onCopyActivitiesToDayOptionsDaySelected(dayIndex: Int) {
        viewModelScope.launch {
            // The selection is read before onDaySelected, because that call clears it.
            val selectedItems = getSelectedActivityItems()
            val activities = daysInteractor.getActivities(selectedItems)
            val day = daysInteractor.dayItems[dayIndex] as WorkoutEditorDayListItem
            // Switches to the target day first, so the reload at the end shows the day that
            // received the copies.
            onDaySelected(day)
            copyActivitiesToDay(activities, day.dayId)
            exitSelectionMode()
            selector.clearSelection()
            reloadActivities()
        }
    }

    fun onDiscardDraftPlanDefinition(onDiscarded: () -> Unit, onFailed: () -> Unit) {
        viewModelScope.launch {
            try {
                // A new workout is deleted (and onFailed, the deleted workout's close, follows);
                // an existing one's draft is removed.
                WorkoutEditorViewModelOnDiscardDraftPlanDefinition(this@WorkoutEditorViewModel, onDiscarded, onFailed).invoke()
            } catch (e: Exception) {
                // Any failure of the discard is logged and then handled like the deleted-workout
                // path.
                Logger.logException(e)
                onFailed()
            }
        }
    }

    fun onFinish(onSaved: () -> Unit, onDeleted: () -> Unit) {
        // Checks whether any day has at least one activity, not just the selected day.
        val hasActivities = daysInteractor.activitiesPerDay.entries.any { it.value.isNotEmpty() }
        if (hasActivities) {
            viewModelScope.launch(Dispatchers.IO) {
                WorkoutEditorViewModelOnFinish(this@WorkoutEditorViewModel, WorkoutEditorCallbackAction(onSaved, 0)).invoke(this)
            }
        } else {
            // A workout without any activities is removed instead of saved.
            viewModelScope.launch {
                // With no draft in state nothing is deleted, but onDeleted still runs.
                state.value.draftPlanDefinition?.let { planDefinitionRepository.delete(it) }
                onDeleted()
            }
        }
    }

    fun onBitmapSelected(bitmap: Bitmap, imagePath: String?) {
        // The bitmap is resized before it is kept, so later uploads and saved images use the
        // smaller copy.
        val resizedBitmap = bitmapResizer.resize(bitmap)
        workoutImagesInteractor.addBitmapImage(resizedBitmap, imagePath)
        val selectedImage = workoutImagesInteractor.getSelectedImageItem()
        val draftPlan = state.value.draftPlanDefinition!!
        // Fails if the interactor has no selected image after the add; the new thumbnail is the
        // selected item's URL.
        val planDefinition = draftPlan.copy(thumbnail = selectedImage!!.imageUrl)
        updateState(
            state.value.copy(
                draftPlanDefinition = planDefinition,
                workoutImages = workoutImagesInteractor.imageItems.toList(),
                selectedWorkoutImage = selectedImage,
            )
        )
    }

    fun onActivityMoved(fromIndex: Int, toIndex: Int) {
        // A move waits for a running reload, which replaces the day's rows, so it is not undone by
        // it (with no reload running it happens at once).
        viewModelScope.launch { reloadMutex.withLock { moveActivity(fromIndex, toIndex) } }
    }

    private fun moveActivity(fromIndex: Int, toIndex: Int) {
        // Dropping an item on its own place changes nothing and stores nothing.
        if (fromIndex == toIndex) {
            return
        }
        // Both indices must lie within the shown list; out-of-range moves from the UI are ignored.
        if (fromIndex >= 0 && fromIndex < state.value.workoutListItems.size && toIndex >= 0 && toIndex < state.value.workoutListItems.size) {
            val listItems = state.value.workoutListItems.toMutableList()
            // The item moves (it is not swapped), on the screen and in the day's rows the stored
            // order is taken from. Moving index 0 to 2 in [A, B, C] gives [B, C, A].
            listItems.add(toIndex, listItems.removeAt(fromIndex))
            // The interactor's row list is moved the same way, so updateOrderOfDayActivities
            // derives the new order from it.
            daysInteractor.getSelectedDayListItems().let { it.add(toIndex, it.removeAt(fromIndex)) }
            daysInteractor.updateOrderOfDayActivities()
            updateState(state.value.copy(workoutListItems = listItems))

            // Only the latest order is written: the previous write is cancelled if it has not
            // finished.
            saveJob?.cancel()
            saveJob = viewModelScope.launch {
                workoutEditorModel.updateActivityOrder(
                    daysInteractor.getActivitiesForDay(daysInteractor.getSelectedDayId())
                )
            }
        }
    }

    /**
     * Stores the edited activity and then reloads; on failure the error is only printed and no
     * reload follows.
     */
    fun onModifyActivity(data: ActivityEditableData) {
        viewModelScope.launch {
            try {
                editableDataSaveInteractor.saveChangesAsync(data)
                reloadActivities()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun onMoveActivitiesToDayOptionsDaySelected(dayIndex: Int) {
        viewModelScope.launch {
            // Moving onto the day that is already selected does nothing except drop the selection.
            if (dayIndex == daysInteractor.selectedDayIndex) {
                clearSelection()
                return@launch
            }
            val selectedItems = getSelectedActivityItems()
            val activities = daysInteractor.getActivities(selectedItems)
            val day = daysInteractor.dayItems[dayIndex] as WorkoutEditorDayListItem
            onDaySelected(day)
            // A move is a copy onto the target day followed by a delete of the selected originals,
            // so the moved activities come back as new rows.
            copyActivitiesToDay(activities, day.dayId)
            workoutEditorModel.deleteItemsAsync(selectedItems)
            clearSelection()
            reloadActivities()
        }
    }

    fun onSelectionMenuOptionClicked(option: SelectionMenuOption) {
        when (option) {
            // isLinking stays set while the link runs, so other steps can tell that a link is in
            // progress; it is reset once the link returns.
            SelectionMenuOption.LINK -> viewModelScope.launch {
                isLinking = true
                WorkoutEditorViewModelLinkSelection(this@WorkoutEditorViewModel).invoke(this)
                isLinking = false
                clearSelection()
            }
            // Unlinking sets isLinking here but does not reset it after unlinkSelection returns.
            SelectionMenuOption.UNLINK -> viewModelScope.launch {
                isLinking = true
                unlinkSelection()
                clearSelection()
            }
            // Duplicate and Move only open the day picker; the work happens in the matching
            // day-selected handler.
            SelectionMenuOption.DUPLICATE -> showBottomSheet(BottomSheetType.COPY_ACTIVITIES_TO_DAYS)
            SelectionMenuOption.MOVE -> showBottomSheet(BottomSheetType.MOVE_ACTIVITIES_TO_DAYS)
            // Deletes every activity in the selection, with linked groups broken into their
            // members, and then reloads the day.
            SelectionMenuOption.DELETE -> viewModelScope.launch {
                workoutEditorModel.deleteItemsAsync(getSelectedActivityItems())
                clearSelection()
                reloadActivities()
            }
        }
    }

    fun onSwitchDays(dayIndex: Int, targetDay: WorkoutEditorDayListItem) {
        viewModelScope.launch {
            // The day names travel with their activities.
            val positions = listOf(daysInteractor.selectedDayIndex, daysInteractor.dayItems.indexOf(targetDay))
            state.value.draftPlanDefinition!!.dayNames = state.value.draftPlanDefinition!!.dayNames.toMutableList()
                .apply { while (size <= positions.max()) add(""); Collections.swap(this, positions[0], positions[1]) }
            daysInteractor.switchDays(dayIndex, targetDay)
            // Selects the target day, which clears the selection and reloads the rows.
            onDaySelected(targetDay)
        }
    }

    fun reloadActivities() {
        viewModelScope.launch(Dispatchers.IO) {
            // Reloads run one at a time, each reading the database once it has the lock, so a
            // reload started before a change (a link, a delete) can no longer finish after the one
            // started after it and put the older rows back, nor change the day maps while it runs.
            reloadMutex.withLock {
                // The draft must have a local id; this is read outside the try, so a missing id is
                // not caught by the handler below.
                val planLocalId = state.value.draftPlanDefinition!!.localId!!
                try {
                    // Reads the plan and the day rows in parallel; a missing plan makes the !!
                    // throw, and the handler below logs it.
                    val updatedPlanDefinitionDeferred = async { planDefinitionRepository.findByLocalId(planLocalId)!! }
                    val itemsDeferred = async {
                        workoutEditorRetrieveInteractor.retrieveDaysWithActivityListItems(planLocalId)
                    }
                    val updatedPlanDefinition = updatedPlanDefinitionDeferred.await()
                    val daysWithActivityListItems = itemsDeferred.await()

                    // Only the activity lists are replaced on the draft object in place; the other
                    // draft fields being edited stay as they are.
                    state.value.draftPlanDefinition!!.daysWithActivities = updatedPlanDefinition.daysWithActivities
                    daysInteractor.updateDays(daysWithActivityListItems, state.value.draftPlanDefinition!!.daysWithActivities)
                    // State and selector changes happen on the main dispatcher; the database reads
                    // above run on IO.
                    withContext(Dispatchers.Main) {
                        // Rows selected while the read ran (a link shows its group before its reload
                        // ends) stay selected, so that what is shown selected is what the menu acts on.
                        val selectedIds = state.value.workoutListItems.filter { it is Selectable && it.isSelected() }.map { it.uniqueId }
                        val listItems = daysInteractor.getSelectedDayListItems()
                        listItems.filter { it.uniqueId in selectedIds }.forEach { selector.select(it) }
                        selector.items = listItems
                        updateState(state.value.copy(workoutListItems = listItems))
                    }
                } catch (e: Exception) {
                    Logger.logException(e)
                }
            }
        }
    }

    suspend fun reloadAfterActivityAddedOrActivityEdited(useSavedDayActivities: Boolean) {
        // Works from the saved draft, not from state, because state may not hold it yet when a
        // restored screen comes back.
        val savedDraftPlan: PlanDefinition? = savedStateHandle["draft_plan"]
        val savedOriginalPlan: PlanDefinition? = savedStateHandle["original_plan"]
        if (savedDraftPlan == null) {
            Logger.logException(IllegalStateException("savedDraftPlan is null in reloadAfterActivityAddedOrActivityEdited"))
            return
        }
        // Marks the data as loadable, so a later restore reloads it.
        savedStateHandle["is_load_data_allowed"] = true
        try {
            val daysWithActivityListItems =
                workoutEditorRetrieveInteractor.retrieveDaysWithActivityListItems(savedDraftPlan.localId!!)
            // Images are not shuffled here, so the image list keeps its order across reloads.
            loadWorkoutData(savedDraftPlan, savedOriginalPlan, daysWithActivityListItems, useSavedDayActivities, false)

            val selectedDayId: Int? = savedStateHandle["selected_day_id"]
            // The saved value is used as a position in the day items. For example, with [Day 1,
            // Day 2, add day], value 2 lands on the add item and falls back to Day 2.
            if (selectedDayId != null) {
                // The stored position may point at the trailing "add day" item; fall back to the day before it.
                val day = if (state.value.days[selectedDayId] is WorkoutEditorAddDayItem) {
                    state.value.days[selectedDayId - 1] as WorkoutEditorDayListItem
                } else {
                    state.value.days[selectedDayId] as WorkoutEditorDayListItem
                }
                onDaySelected(day)
            }
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }

    fun saveState() {
        // Writes everything a restore needs: the draft, the original plan, the day, the
        // new-workout flag, the starting-weights flag and the image choice.
        viewModelScope.launch {
            saveStateMutex.withLock {
                // Resolves the image without uploading: a remote image becomes the thumbnail and
                // the draft is rebuilt from state.
                updateWorkoutImage(true)
                savedStateHandle["draft_plan"] = state.value.draftPlanDefinition
                savedStateHandle["original_plan"] = state.value.originalPlanDefinition
                savedStateHandle["selected_day_id"] = daysInteractor.getSelectedDayId()
                savedStateHandle["is_new_workout"] = state.value.isNewWorkout
                savedStateHandle["is_starting_weights_enabled"] = state.value.isStartingWeightsEnabled
                val uploadedImagePath = workoutImagesInteractor.imageName
                // The image path is written only when present; an earlier saved path is not
                // cleared here.
                if (!uploadedImagePath.isNullOrEmpty()) {
                    savedStateHandle["uploaded_image_path"] = uploadedImagePath
                }
                val selectedImage = workoutImagesInteractor.getSelectedImageItem()
                if (selectedImage != null) {
                    // A selected image that has a bitmap is stored as uploaded, which init
                    // restores into the interactor's pending-upload flag.
                    savedStateHandle["selected_image_is_uploaded"] = selectedImage.bitmap != null
                    val url = selectedImage.imageUrl
                    if (url != null) {
                        savedStateHandle["selected_image_url"] = url
                    } else {
                        // Removes a stale URL, so a restore does not pick up an earlier image.
                        savedStateHandle.remove<String>("selected_image_url")
                    }
                }
            }
            // The draft is also written to the database, outside the lock and on the IO
            // dispatcher.
            withContext(Dispatchers.IO) {
                state.value.draftPlanDefinition?.let { workoutEditorModel.updateDraftPlan(it) }
            }
        }
    }

    fun onDaySelected(item: WorkoutEditorDayListItem) {
        // Selection never carries over to another day.
        clearSelection()
        val dayItems = daysInteractor.dayItems
        // The day is found by identity in the day items; its position becomes the interactor's
        // selected index.
        daysInteractor.selectDay(dayItems.indexOf(item))
        val listItems = daysInteractor.getSelectedDayListItems()
        updateSelectedDayName()
        updateState(state.value.copy(workoutListItems = listItems, days = dayItems))
        selector.items = daysInteractor.getSelectedDayListItems()
        // Reads the day's rows again from the database after showing the cached ones.
        reloadActivities()
    }

    fun onActivityItemSelected(item: WorkoutEditorActivityListItem) {
        // Each matching row is rebuilt as a new selected instance rather than changed in place, so
        // the new state differs from the old one.
        selector.select(item)
        val listItems = ArrayList<ListItem>(state.value.workoutListItems.size)
        for (listItem in state.value.workoutListItems) {
            var updatedItem = listItem
            if (listItem.uniqueId == item.uniqueId) {
                if (listItem is LinkedActivitiesWorkoutEditorListItem) {
                    val linkedItem = LinkedActivitiesWorkoutEditorListItem(listItem.activities)
                    linkedItem.select()
                    updatedItem = linkedItem
                } else if (listItem is WorkoutEditorActivityItem) {
                    updatedItem = listItem.copyWithSelected(true)
                }
            }
            listItems.add(updatedItem)
        }
        updateState(state.value.copy(workoutListItems = listItems))
        // The selector gets the rebuilt rows, so its items match what is shown.
        selector.items = state.value.workoutListItems.toMutableList()
        // Recomputes LINK and UNLINK for the new selection.
        updateSelectionMenuOptions()
        if (!state.value.isInSelectionMode) {
            updateState(state.value.copy(isInSelectionMode = true))
        }
    }

    private fun trackWorkoutCreated() {
        // Logs creation only for new workouts; updateExistingWorkout calls this too, but it then
        // does nothing unless the flag is set.
        if (state.value.isNewWorkout) {
            val builder = AnalyticsParameterBuilder(null)
            builder.add(AnalyticsParameterEvent.CONTENT_NAME, state.value.draftPlanDefinition!!.name)
            analyticsInteractor.logEvent(AnalyticsEvent.ACTION_WORKOUT_CREATED, builder)
        }
    }

    fun updateDayOptions() {
        val dayOptions = arrayListOf(WorkoutEditorDayOptions.DUPLICATE_DAY)
        // The day items always end with the "add day" item.
        if (daysInteractor.dayItems.size - 1 > 1) {
            dayOptions.add(WorkoutEditorDayOptions.DELETE_DAY)
        }
        updateState(state.value.copy(dayOptions = dayOptions))
    }

    /**
     * Sets the draft's thumbnail from the selected image and then rebuilds the draft from state.
     * Remote images use their URL, and when skipUpload is false a local bitmap, or the image file
     * on disk, is uploaded first.
     */
    private suspend fun updateWorkoutImage(skipUpload: Boolean) {
        val selectedImage = workoutImagesInteractor.getSelectedImageItem()
        if (selectedImage == null) {
            updateDraftPlanFromState()
            return
        }
        if (selectedImage.isRemoteImage) {
            val draftPlan = state.value.draftPlanDefinition!!
            // The URL is set on the current draft object, so the copy made in
            // updateDraftPlanFromState carries it.
            draftPlan.thumbnail = selectedImage.imageUrl
            updateDraftPlanFromState()
            return
        }
        if (!skipUpload) {
            val bitmap = selectedImage.bitmap
            if (bitmap != null) {
                uploadBitmapAndUpdateMetadata(bitmap)
                return
            }
        }
        if (!skipUpload) {
            // Without a bitmap in memory, the image is read from the saved path when the file
            // exists; a decode error gives null.
            val bitmap = workoutImagesInteractor.imageName
                ?.takeIf { it.isNotEmpty() }
                ?.let { File(it) }
                ?.takeIf { it.exists() }
                ?.let { file -> runCatching { BitmapFactory.decodeFile(file.absolutePath) }.getOrNull() }
            // If neither a bitmap nor a readable file exists, the thumbnail stays as it was.
            if (bitmap != null) {
                uploadBitmapAndUpdateMetadata(bitmap)
                return
            }
            updateDraftPlanFromState()
            return
        }
        updateDraftPlanFromState()
    }

    fun showMessage(message: String?) {
        updateState(state.value.copy(openingMessage = message))
    }

    fun showBottomSheet(bottomSheetType: BottomSheetType) {
        updateState(state.value.copy(isBottomSheetVisible = true, bottomSheetType = bottomSheetType))
    }

    fun showDialog(dialogState: DialogState) {
        updateState(state.value.copy(dialogState = dialogState))
    }

    fun updateSelectedDayName() {
        // Falls back to the formatted day label with the one-based number when there is no name or
        // the name is empty. For example, index 1 with an empty name gives the label for day 2.
        val dayNames = state.value.draftPlanDefinition!!.dayNames
        val selectedDayIndex = daysInteractor.selectedDayIndex
        val dayName = if (selectedDayIndex >= 0 && selectedDayIndex < dayNames.size && dayNames[selectedDayIndex].isNotEmpty()) {
            dayNames[selectedDayIndex]
        } else {
            resourceRetriever.getString(R.string.workoutdetails_day, selectedDayIndex + 1)
        }
        updateState(state.value.copy(dayLabel = mutableStateOf(TextFieldValue(dayName))))
    }

    fun updateSelectionMenuOptions() {
        // Starts from the options currently shown, so only LINK and UNLINK change here.
        val options = state.value.selectionMenuOptions.toMutableSet()
        val selectedItems = selector.getSelectedItems()
        val isLinkable = selectionLinkableValidator.isLinkable(selectedItems)
        val isUnlinkable = selectionLinkableValidator.isUnlinkable(selector.getSelectedItems())
        options.removeAll { it == SelectionMenuOption.LINK || it == SelectionMenuOption.UNLINK }
        // UNLINK takes precedence when the selection could be both unlinked and linked; when
        // neither applies, both are left out.
        if (isUnlinkable) {
            options.add(SelectionMenuOption.UNLINK)
        } else if (isLinkable) {
            options.add(SelectionMenuOption.LINK)
        }
        // Keep the options in their fixed display order.
        val orderedOptions = listOf(
            SelectionMenuOption.LINK,
            SelectionMenuOption.UNLINK,
            SelectionMenuOption.DUPLICATE,
            SelectionMenuOption.MOVE,
            SelectionMenuOption.DELETE,
        ).filter { options.contains(it) }
        updateState(state.value.copy(selectionMenuOptions = orderedOptions))
    }

    fun updateDraftPlanFromState() {
        // Works on a copy of the draft, so the new draft replaces the old one in state through
        // updateState.
        val planDefinition = state.value.draftPlanDefinition!!.copy()
        val name = state.value.workoutTitle.value.text
        // A blank title is saved as the default new-workout name.
        planDefinition.name = if (name.isBlank()) resourceRetriever.getString(R.string.new_workout) else name
        planDefinition.description = state.value.workoutDescription.value.text
        // The plan's goal changes only when a goal is selected; otherwise the draft keeps its own.
        if (state.value.selectedGoal != null) {
            planDefinition.goal = state.value.selectedGoal!!
        }
        planDefinition.difficulty = state.value.selectedDifficulty
        planDefinition.daysPerWeek = state.value.selectedDaysPerWeek
        // The thumbnail comes from the current draft, which is why the image steps set it before
        // calling this.
        planDefinition.thumbnail = state.value.draftPlanDefinition!!.thumbnail
        planDefinition.privacy = state.value.selectedPrivacy
        updateState(state.value.copy(draftPlanDefinition = planDefinition))
    }

    private suspend fun uploadBitmapAndUpdateMetadata(bitmap: Bitmap) {
        // On success the thumbnail becomes the uploaded file name; on error or any other result
        // the thumbnail stays as it was and only the draft is rebuilt.
        val result = imageApiRepository.uploadImage(bitmap)
        if (result is ApiResult.Error) {
            updateDraftPlanFromState()
            Logger.logException(result.exception)
        } else if (result is ApiResult.Success) {
            val draftPlan = state.value.draftPlanDefinition!!
            draftPlan.thumbnail = result.data.result.filename
            updateDraftPlanFromState()
        } else {
            updateDraftPlanFromState()
        }
    }

    /**
     * Copies the activities into the plan day with this id. Each source activity's planDayIndex is
     * set to the target before the copy, so the copy belongs to that day.
     */
    private suspend fun copyActivitiesToDay(activities: List<Activity>, dayId: Int) {
        val copies = ArrayList<Activity>(activities.size)
        for (activity in activities) {
            activity.planDayIndex = dayId
            copies.add(activityFactory.createCopy(activity, activity.planDefinitionLocalId!!))
        }
        val dayActivities = daysInteractor.getActivitiesForDay(dayId).toMutableList()
        dayActivities.addAll(copies)
        // The target day's existing activities come first and the copies after, numbered from 1.
        // For example, a day with two activities plus one copy gives orders 1, 2, 3, with 3 for
        // the copy.
        dayActivities.forEachIndexed { index, activity -> activity.updateOrder(index + 1) }
        // Only the copies are inserted here; the existing activities get their order set on the
        // objects.
        activityDataMapper.insertActivities(copies)
    }

    fun deleteSelectedDay() {
        viewModelScope.launch {
            // The index is read before anything changes, because the name and activity lists below
            // are trimmed at this position.
            val selectedDayIndex = daysInteractor.selectedDayIndex
            clearSelection()
            val activities = daysInteractor.getActivitiesForDay(daysInteractor.getSelectedDayId())
            deleteInteractor.deleteActivitiesAsync(activities)

            val draftPlan = state.value.draftPlanDefinition!!
            val dayNames = draftPlan.dayNames.toMutableList()
            if (selectedDayIndex >= 0 && selectedDayIndex < dayNames.size) {
                dayNames.removeAt(selectedDayIndex)
                val planDefinition = state.value.draftPlanDefinition!!
                planDefinition.dayNames = dayNames
            } else {
                Logger.logException(Throwable("removeDayName Invalid index: $selectedDayIndex, size: ${dayNames.size}"))
            }

            val selectedDayId = daysInteractor.getSelectedDayId()
            // The day's entries are removed from both maps by the day id, while the day item and
            // the lists in the draft are removed by position.
            daysInteractor.listItemsPerDay.remove(selectedDayId)
            daysInteractor.activitiesPerDay.remove(selectedDayId)
            val dayItems = daysInteractor.dayItems
            dayItems.removeAt(daysInteractor.selectedDayIndex)
            // The last item is the add-day item, so size - 2 is the last real day. For example,
            // deleting the second of [D1, D2, add] leaves [D1, add] and the index becomes min(1,
            // 0) = 0.
            daysInteractor.selectedDayIndex = min(daysInteractor.selectedDayIndex, dayItems.size - 2)
            // Renumbers the remaining days from 1, so there is no gap after the removed day.
            dayItems.filterIsInstance<WorkoutEditorDayListItem>().forEachIndexed { index, day ->
                day.dayNumber = index + 1
            }
            daysInteractor.selectDay(daysInteractor.selectedDayIndex)
            val updatedDayItems = dayItems.toList()
            updateSelectedDayName()
            val listItems = daysInteractor.getSelectedDayListItems().toList()

            val dayActivities = state.value.draftPlanDefinition!!.daysWithActivities.toMutableList()
            if (selectedDayIndex >= 0 && selectedDayIndex < dayActivities.size) {
                dayActivities.removeAt(selectedDayIndex)
            }
            val planDefinition = state.value.draftPlanDefinition!!.copy(daysWithActivities = dayActivities)
            updateState(
                state.value.copy(
                    draftPlanDefinition = planDefinition,
                    workoutListItems = listItems,
                    days = updatedDayItems,
                )
            )
            selector.items = daysInteractor.getSelectedDayListItems()
        }
    }

    fun clearSelection() {
        // Builds a new list, so the state holds new instances and observers see the change.
        val listItems = ArrayList<ListItem>(state.value.workoutListItems.size)
        for (item in state.value.workoutListItems) {
            var updatedItem = item
            // Selected single activity items and linked groups are rebuilt as unselected.
            if (item is WorkoutEditorActivityItem && item.isSelected()) {
                updatedItem = item.copyWithSelected(false)
            } else if (item is LinkedActivitiesWorkoutEditorListItem) {
                // Linked groups are rebuilt as unselected whether or not they were selected.
                updatedItem = LinkedActivitiesWorkoutEditorListItem(item.activities).apply { deselect() }
            }
            listItems.add(updatedItem)
        }
        exitSelectionMode()
        selector.clearSelection()
        updateState(state.value.copy(workoutListItems = listItems))
        // The selector's items are reset to the rebuilt rows after its selection is cleared.
        selector.items = state.value.workoutListItems.toMutableList()
    }

    fun onActivityItemDeselected(item: WorkoutEditorActivityListItem) {
        // Mirrors onActivityItemSelected: the matching row is rebuilt as unselected and the menu
        // options are recomputed.
        selector.deselect(item)
        val listItems = ArrayList<ListItem>(state.value.workoutListItems.size)
        for (listItem in state.value.workoutListItems) {
            var updatedItem = listItem
            if (listItem.uniqueId == item.uniqueId) {
                if (listItem is LinkedActivitiesWorkoutEditorListItem) {
                    val linkedItem = LinkedActivitiesWorkoutEditorListItem(listItem.activities)
                    linkedItem.deselect()
                    updatedItem = linkedItem
                } else if (listItem is WorkoutEditorActivityItem) {
                    updatedItem = listItem.copyWithSelected(false)
                }
            }
            listItems.add(updatedItem)
        }
        updateState(state.value.copy(workoutListItems = listItems))
        selector.items = state.value.workoutListItems.toMutableList()
        updateSelectionMenuOptions()
        // Leaving the last selected row also leaves selection mode.
        if (selector.getSelectedItems().isEmpty()) {
            exitSelectionMode()
            selector.clearSelection()
        }
    }

    fun disableStartingWeights() {
        // Hides starting weights in the activity flow and clears the flag.
        updateState(
            state.value.copy(
                flowConfig = createActivityFlowConfig(false),
                isStartingWeightsEnabled = false,
            )
        )
    }

    /**
     * Answers from the interactor's cached activities for the day, not from the database.
     */
    fun hasActivities(dayId: Int): Boolean {
        return daysInteractor.getActivitiesForDay(dayId).isNotEmpty()
    }

    fun duplicateDayName(dayIndex: Int) {
        val dayNames = state.value.draftPlanDefinition!!.dayNames.toMutableList()
        // An index outside the names adds nothing, and the new day then shows the default numbered
        // label.
        if (dayIndex >= 0 && dayIndex < dayNames.size) {
            dayNames.add(dayNames[dayIndex])
            val draftPlan = state.value.draftPlanDefinition!!
            draftPlan.dayNames = dayNames
        }
    }

    fun duplicateSelectedDay() {
        viewModelScope.launch {
            // The copy runs in its own coroutine; failures are logged inside it.
            copyActivitiesOfSelectedDayToNewDay()
        }
    }

    fun showStartingWeightsDialog() {
        // Only sets the config and flag that enable starting weights; the dialog itself is shown
        // through DialogState.STARTING_WEIGHTS.
        updateState(
            state.value.copy(
                flowConfig = createActivityFlowConfig(true),
                isStartingWeightsEnabled = true,
            )
        )
    }

    /**
     * A step of this view model as a callback, such as the done action of a link.
     */
    fun action(step: WorkoutEditorViewModel.() -> Unit): () -> Unit = { step() }

    /**
     * Shows the rows as the selector holds them (the link interactor regroups them there).
     */
    fun refreshState() {
        // Also used after a link regroups the selector's rows, so the screen shows the grouping
        // before the reload finishes.
        updateState(state.value.copy(workoutListItems = selector.items.toList()))
    }

    fun exitSelectionMode() {
        updateState(state.value.copy(isInSelectionMode = false))
    }

    /**
     * Returns the names of days that have rows, in the order of the interactor's map, with "" for
     * a day id past the end of the names. For example, names ["A", "B", "C"] with rows on days 0
     * and 2 give ["A", "C"].
     */
    private suspend fun getClearedEmptyDayNames(): ArrayList<String> {
        // Brings the activities' day ids up to date before the map is read.
        daysInteractor.updateActivityDayIds()
        val listItemsPerDay = daysInteractor.listItemsPerDay
        val dayNames = state.value.draftPlanDefinition!!.dayNames.toMutableList()
        val clearedDayNames = ArrayList<String>()
        for ((dayId, listItems) in listItemsPerDay.entries) {
            if (listItems.isNotEmpty()) {
                clearedDayNames.add(if (dayId < dayNames.size) dayNames[dayId] else "")
            }
        }
        return clearedDayNames
    }

    fun findGoalOption(goal: Goal): Goal {
        // An unknown goal falls back to the first option; an empty option list makes first()
        // throw.
        val goalOption = state.value.workoutGoalOptions.firstOrNull { it.id == goal.id }
        return goalOption ?: state.value.workoutGoalOptions.first()
    }

    fun onActivityItemClicked(item: WorkoutEditorActivityItem) {
        // Marks the data as loadable, so the editor reloads when the user comes back from the
        // activity editor.
        savedStateHandle["is_load_data_allowed"] = true
        val config = createActivityFlowConfig(state.value.isStartingWeightsEnabled)
        // The activity editor gets the same starting-weights setting as the rest of the flow.
        navigator.openActivityEditor(item.activityLocalId, item.activityDefinitionRemoteId, config)
    }

    fun hideBottomSheet() {
        updateState(state.value.copy(isBottomSheetVisible = false, bottomSheetType = BottomSheetType.NONE))
    }

    fun dismissDialog() {
        updateState(state.value.copy(dialogState = DialogState.NONE))
    }

    /**
     * Compares the draft with the original: first the listed plan fields and day names, then each
     * day's activities in order by definitionRemoteId. It fails if either plan is missing from
     * state.
     */
    fun hasUnsavedChanges(): Boolean {
        val draftPlan = state.value.draftPlanDefinition!!
        val originalPlan = state.value.originalPlanDefinition!!
        var isEqual = false
        if (draftPlan.name == originalPlan.name &&
            draftPlan.thumbnail == originalPlan.thumbnail &&
            draftPlan.description == originalPlan.description &&
            draftPlan.difficulty == originalPlan.difficulty &&
            draftPlan.duration == originalPlan.duration &&
            draftPlan.privacy == originalPlan.privacy &&
            draftPlan.equipment == originalPlan.equipment &&
            draftPlan.daysPerWeek == originalPlan.daysPerWeek &&
            draftPlan.dayNames == originalPlan.dayNames
        ) {
            // A different number of days counts as a change without comparing activities.
            if (draftPlan.daysWithActivities.size == originalPlan.daysWithActivities.size) {
                for ((draftDay, originalDay) in draftPlan.daysWithActivities.zip(originalPlan.daysWithActivities)) {
                    if (draftDay.size != originalDay.size) {
                        return true
                    }
                    // The activities are compared by position, so a reorder counts as a change:
                    // [a, b] against [b, a] returns true. Changes to an activity's sets are not
                    // compared.
                    if (draftDay.zip(originalDay).any { it.first.definitionRemoteId != it.second.definitionRemoteId }) {
                        return true
                    }
                }
                isEqual = true
            }
        }
        return !isEqual
    }

    private suspend fun loadGoalOptions() {
        val goals = goalInteractor.retrieveGoals()
        // Inactive goals are dropped unless the plan already uses that goal, so the plan's current
        // goal can still be shown.
        val goalOptions = goals.filter { goal ->
            goal.isActive || goal.id == state.value.draftPlanDefinition!!.goal.id
        }.toMutableList()
        updateState(state.value.copy(workoutGoalOptions = goalOptions))
        val selectedGoal = findGoalOption(state.value.draftPlanDefinition!!.goal)
        updateState(state.value.copy(selectedGoal = selectedGoal))

        // Fails if no construction parameters are in state.
        val constructionParameters = state.value.constructionParameters!!
        // A prefill overrides the difficulty (NOVICE when none is given) and the goal, falling
        // back to the plan's own goal.
        if (constructionParameters.hasPrefill) {
            val presetGoal = state.value.constructionParameters!!.prefilledGoal ?: state.value.draftPlanDefinition!!.goal
            val goal = findGoalOption(presetGoal)
            val difficulty = state.value.constructionParameters!!.prefilledDifficulty ?: Difficulty.NOVICE
            updateState(state.value.copy(selectedDifficulty = difficulty, selectedGoal = goal))
        }
    }

    internal suspend fun loadWorkoutData(
        draftPlan: PlanDefinition,
        originalPlan: PlanDefinition?,
        daysWithActivityListItems: LinkedHashMap<Int, List<ListItem>>,
        useSavedDayActivities: Boolean,
        shuffleImages: Boolean,
    ) {
        // The images are taken for the plan's thumbnail before the draft goes into state.
        val images = workoutImagesInteractor.getWorkoutImages(draftPlan.thumbnail, shuffleImages).toMutableList()
        updateState(state.value.copy(draftPlanDefinition = draftPlan, workoutImages = images))
        loadGoalOptions()

        val dayActivities = draftPlan.daysWithActivities
        val dayNames = draftPlan.dayNames
        // In this mode the day lists are rebuilt from the draft. The activities are grouped by the
        // planDayIndex of each list's first activity, and the days are indexed 0 up to the number
        // of day names.
        if (useSavedDayActivities) {
            val activitiesPerDayId = LinkedHashMap<Int, List<Activity>>()
            for (activities in dayActivities) {
                if (activities.isNotEmpty()) {
                    // Fails if the first activity of a non-empty list has no planDayIndex.
                    activitiesPerDayId[activities[0].planDayIndex!!] = activities
                }
            }
            val activitiesPerDay = daysInteractor.activitiesPerDay
            activitiesPerDay.clear()
            // The number of days follows dayNames, and a day without activities gets an empty
            // list. For example, three names with activities only on day 2 give {0: [], 1: [], 2:
            // [...]}.
            for (dayIndex in dayNames.indices) {
                activitiesPerDay[dayIndex] = activitiesPerDayId[dayIndex] ?: emptyList()
            }
            daysInteractor.listItemsPerDay.clear()
            for (dayIndex in dayNames.indices) {
                daysInteractor.listItemsPerDay[dayIndex] = daysWithActivityListItems[dayIndex]?.toMutableList() ?: ArrayList()
            }
        } else {
            daysInteractor.updateDays(daysWithActivityListItems, dayActivities)
        }

        val dayItems = daysInteractor.dayItems
        dayItems.clear()
        // A plan without days still shows one day, with id 0, selected.
        if (daysInteractor.listItemsPerDay.isEmpty()) {
            dayItems.add(WorkoutEditorDayListItem(0, 1, true))
        } else {
            var index = 0
            for (dayId in daysInteractor.listItemsPerDay.keys) {
                val dayNumber = index + 1
                // Each day's selected flag comes from the index in place before the reset to day 0
                // below.
                dayItems.add(WorkoutEditorDayListItem(dayId, dayNumber, index == daysInteractor.selectedDayIndex))
                index = dayNumber
            }
        }
        // The add-day item always goes last, which other methods rely on when they skip or clamp
        // against it.
        dayItems.add(WorkoutEditorAddDayItem())
        // Loading always starts on the first day.
        daysInteractor.selectDay(0)

        val name = if (draftPlan.name.isNotEmpty()) {
            draftPlan.name
        } else {
            resourceRetriever.getString(R.string.new_workout)
        }
        // Clamps to 1..7: 0 becomes 1 and 9 becomes 7.
        val daysPerWeek = min(max(draftPlan.daysPerWeek, 1), 7)
        updateState(
            state.value.copy(
                originalPlanDefinition = originalPlan,
                workoutTitle = mutableStateOf(TextFieldValue(name)),
                workoutDescription = mutableStateOf(TextFieldValue(draftPlan.description)),
                selectedDifficulty = draftPlan.difficulty,
                selectedDaysPerWeek = daysPerWeek,
                selectedPrivacy = draftPlan.privacy,
                workoutListItems = daysInteractor.getSelectedDayListItems(),
                days = daysInteractor.dayItems,
                selectedDay = daysInteractor.selectedDayIndex,
                selectedWorkoutImage = workoutImagesInteractor.getSelectedImageItem(),
            )
        )
        updateSelectedDayName()
        selector.items = daysInteractor.getSelectedDayListItems()

        // The starting-weights toggle appears only for pro users with the preference on.
        val isTrainingPlanWeightsEnabled = VelratoAppBase.prefs.getBoolean("enable_training_plan_weights")
        if (userDetails.isProUser && isTrainingPlanWeightsEnabled) {
            updateState(state.value.copy(isStartingWeightsToggleVisible = true))
            val activities = daysInteractor.activitiesPerDay.values.flatten()
            // Starting weights are switched on as soon as any set already carries a weight.
            if (activities.any { activity -> activity.sets.any { it.weight.value > 0f } }) {
                updateState(state.value.copy(isStartingWeightsEnabled = true))
            }
        }
        // Marks the data as loadable, so a restore reloads it.
        savedStateHandle["is_load_data_allowed"] = true
    }

    /**
     * The name goes into the draft at once, so leaving the editor sees it as an unsaved change.
     */
    fun onTitleChanged(title: String) {
        // Puts the cursor at the end of the new text.
        state.value.workoutTitle.value = TextFieldValue(title, TextRange(title.length))
        // Without a draft only the field changes.
        state.value.draftPlanDefinition?.let { updateState(state.value.copy(draftPlanDefinition = it.copy(name = title))) }
    }

    fun onDescriptionChanged(description: String) {
        // Like the title: the cursor goes to the end and the draft's description is copied in when
        // a draft exists.
        state.value.workoutDescription.value = TextFieldValue(description, TextRange(description.length))
        state.value.draftPlanDefinition?.let { updateState(state.value.copy(draftPlanDefinition = it.copy(description = description))) }
    }

    /**
     * Back or close: without changes the draft is discarded and the screen goes back; with
     * changes the unsaved-changes warning shows.
     */
    fun onBackPressed(goBack: () -> Unit, onFinishForDeletedWorkout: () -> Unit) {
        // Reads both plans from state and fails if either is missing.
        if (!hasUnsavedChanges()) {
            onDiscardDraftPlanDefinition(goBack, onFinishForDeletedWorkout)
        } else {
            showDialog(DialogState.UNSAVED_CHANGES_WARNING)
        }
    }

    /**
     * The warning's discard: the draft is removed and the original stays as it was.
     */
    fun onDiscardChangesClicked(goBack: () -> Unit, onFinishForDeletedWorkout: () -> Unit) {
        dismissDialog()
        onDiscardDraftPlanDefinition(goBack, onFinishForDeletedWorkout)
    }

    fun onSaveClicked(scope: CoroutineScope, onFinish: () -> Unit, onFinishForDeletedWorkout: () -> Unit) {
        // Runs the finish-or-delete step in the caller's scope, not in viewModelScope.
        scope.launch(block = finishOrDeleteAction(this, onFinish, onFinishForDeletedWorkout))
    }

    /**
     * Back on the screen (from the activity editor or browser) the selected day's list is read
     * again.
     */
    fun onLifecycleEvent(event: Lifecycle.Event) {
        // reloadActivities needs the draft's local id, so resuming before a draft is stored does
        // nothing.
        if (event == Lifecycle.Event.ON_RESUME && state.value.draftPlanDefinition?.localId != null) {
            reloadActivities()
        }
    }

    fun onOpenSettingsClicked() {
        // The dialog closes before the app settings open, so it is gone when the user returns.
        dismissDialog()
        externalActionHandler.openAppSettings()
    }

    /**
     * Ticking asks first (the starting-weights dialog); unticking switches them off.
     */
    fun onStartingWeightsCheckedChange(isChecked: Boolean) {
        if (isChecked) {
            showDialog(DialogState.STARTING_WEIGHTS)
        } else {
            disableStartingWeights()
        }
    }

    fun onStartingWeightsDialogConfirmed() {
        // Confirming enables starting weights and then closes the dialog.
        showStartingWeightsDialog()
        dismissDialog()
    }

    fun onStartingWeightsDialogCancelled() {
        // Cancelling leaves starting weights off.
        disableStartingWeights()
        dismissDialog()
    }

    /**
     * The day title's menu: the day options sheet with the options that apply now.
     */
    fun onDayTitleClicked() {
        // The options are recomputed first, so Delete appears only while more than one day exists.
        updateDayOptions()
        showBottomSheet(BottomSheetType.DAY_OPTIONS)
    }

    fun onActivitySelectionChanged(item: WorkoutEditorActivityListItem, isSelected: Boolean) {
        // Routes the checkbox change to the select or deselect handler.
        if (isSelected) onActivityItemSelected(item) else onActivityItemDeselected(item)
    }

    fun onAddActivityClicked(scope: CoroutineScope) {
        // Runs the step that disables the data load and navigates, in the caller's scope.
        scope.launch { DisableLoadAndNavigate(this@WorkoutEditorViewModel)() }
    }

    /**
     * Names the selected day; the name is kept with the draft's day names.
     */
    fun onDayLabelChanged(label: String) {
        // The cursor goes to the end of the new text.
        state.value.dayLabel.value = TextFieldValue(label, TextRange(label.length))
        val dayNames = state.value.draftPlanDefinition!!.dayNames.toMutableList()
        // Pads with "" up to the selected index before storing the name. For example, index 3 with
        // one name gives ["X", "", "", label].
        while (dayNames.size <= daysInteractor.selectedDayIndex) dayNames.add("")
        dayNames[daysInteractor.selectedDayIndex] = label
        // The name is set on the draft object in place, without updateState.
        state.value.draftPlanDefinition!!.dayNames = dayNames
    }

    /**
     * Makes [item] the plan's image.
     */
    fun onSelectWorkoutImage(item: WorkoutEditorImageItem) {
        workoutImagesInteractor.selectImage(item)
        val selectedImage = workoutImagesInteractor.getSelectedImageItem()
        // When nothing is selected, or the selected item has no URL, the draft keeps its previous
        // thumbnail.
        val planDefinition = state.value.draftPlanDefinition!!.copy(thumbnail = selectedImage?.imageUrl ?: state.value.draftPlanDefinition!!.thumbnail)
        updateState(state.value.copy(draftPlanDefinition = planDefinition, workoutImages = workoutImagesInteractor.imageItems.toList(), selectedWorkoutImage = selectedImage))
    }

    companion object
}
