/*
 * Holds an editable copy of one activity together with its definition, and turns screen taps into
 * input dialogs whose results replace that copy. The view must be set before load runs, because
 * load fills flowConfig and activityEditableData and then shows them. Each data change ends in
 * onDataChanged, which sets hasChanges and, outside edit mode, asks the view to save at once. The
 * picked date is kept on activity rather than in the copy, and save writes it after the interactor
 * has stored the data.
 */
package velrato.android.ui.activity.presentation.screen.activity.editor.presenter

import androidx.annotation.StringRes
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.Speed
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.ui.activity.domain.model.activity.ActivityEditableDataSaveInteractor
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * An activity's values on its detail screen: the sets of a strength activity, the duration,
 * distance, speed and calories of a cardio one, the notes and the date. Outside edit mode a
 * change is saved at once; in edit mode the changes are saved when editing ends. A read-only flow
 * ([ActivityFlowConfig.isReadOnly]) changes nothing and tells why.
 */
class ActivityEditorPresenter @Inject constructor() {

    @Inject
    lateinit var activityRepository: ActivityRepository
    @Inject
    lateinit var activityDataMapper: ActivityDataMapper
    @Inject
    lateinit var activityDefinitionRepository: ActivityDefinitionRepository
    @Inject
    lateinit var saveInteractor: ActivityEditableDataSaveInteractor

    lateinit var view: View
    lateinit var flowConfig: ActivityFlowConfig
    lateinit var activityEditableData: ActivityEditableData
    var activity: Activity? = null
    var definition: ActivityDefinition? = null
    /**
     * Set by any data or date change and never reset here.
     */
    var hasChanges = false

    enum class InputFieldType { PERSONAL_NOTE, WORKOUT_NOTE, DURATION, DISTANCE, SPEED, CALORIES, REPETITIONS, WEIGHT }

    /**
     * Owned by the view. The presenter reads and flips isEditing but keeps no copy of its own.
     */
    class EditState {
        var isEditing = false
    }

    interface View {
        val editState: EditState
        fun showData(data: ActivityEditableData, definition: ActivityDefinition?, date: Timestamp?)
        fun updateDateView()
        fun saveActivity(data: ActivityEditableData)
        fun showInput(type: InputFieldType, value: String, callback: (String) -> Unit)
        fun showDatePicker(callback: (Timestamp) -> Unit)
        fun showMessage(@StringRes messageResId: Int)
    }

    /** Loads the activity [localId] (of the definition [definitionRemoteId]); false when it is gone. */
    suspend fun load(localId: Long, definitionRemoteId: Long, flowConfig: ActivityFlowConfig): Boolean {
        // Stored before the lookup, so flowConfig is set even when the activity is missing; in
        // that case activityEditableData stays uninitialized.
        this.flowConfig = flowConfig
        val activity = activityRepository.findByLocalId(localId) ?: return false
        this.activity = activity
        // A positive definitionRemoteId overrides the activity's own; 0 or below falls back to the
        // activity's.
        definition = activityDefinitionRepository.findByRemoteId(if (definitionRemoteId > 0) definitionRemoteId else activity.definitionRemoteId)
        // Each set is copied, so set edits change this copy and not the loaded activity. The met
        // value is 0 when there is no definition.
        activityEditableData = ActivityEditableData(
            ActivityEditableData.ActivityId(activity.localId),
            ActivityEditableData.DefinitionInfo(activity.definitionRemoteId, definition?.met ?: 0f, false),
            ActivityEditableData.Energy(activity.kcal),
            activity.rpe,
            activity.setType,
            activity.sets.map { it.copy() }.toMutableList(),
            activity.duration,
            activity.distance,
            activity.speed,
            activity.restPeriodAfterExercise,
            activity.personalNote,
            activity.workoutNote,
        )
        showData()
        return true
    }

    private fun showData() = view.showData(activityEditableData, definition, activity?.plannedFor)

    private fun isEditable(): Boolean {
        // Shows the read-only message on every refused call.
        if (flowConfig.isReadOnly) view.showMessage(flowConfig.readOnlyMessageResId)
        return !flowConfig.isReadOnly
    }

    /** Starts editing, or ends it and saves the changes. */
    fun onEditClicked() {
        if (!isEditable()) return
        val editState = view.editState
        // Switching edit mode off saves all the changes collected while editing in one call;
        // switching it on saves nothing.
        editState.isEditing = !editState.isEditing
        if (!editState.isEditing) view.saveActivity(activityEditableData)
        showData()
    }

    fun onInputFieldClicked(type: InputFieldType) {
        if (!isEditable()) return
        val data = activityEditableData
        // Prefills the dialog with the current value. Notes fall back to an empty string, the
        // duration is given in whole minutes, and every other type gets the calories, or 0 when
        // there is no energy.
        val value = when (type) {
            InputFieldType.PERSONAL_NOTE -> data.personalNote.orEmpty()
            InputFieldType.WORKOUT_NOTE -> data.workoutNote.orEmpty()
            InputFieldType.DURATION -> data.duration.inMinutes().toString()
            InputFieldType.DISTANCE -> data.distance.value.toString()
            InputFieldType.SPEED -> data.speed.value.toString()
            else -> (data.energy?.value ?: 0).toString()
        }
        // The dialog's result comes back through onInputEntered with the same type.
        view.showInput(type, value) { text -> onInputEntered(type, text) }
    }

    /** Takes the entered [text] as the field's new value; a number field ignores what is no number. */
    fun onInputEntered(type: InputFieldType, text: String) {
        val data = activityEditableData
        // Each branch builds a new copy. An unparsable number hits return, which leaves both the
        // data and hasChanges untouched: "12a" as a distance does nothing, while "12.5" becomes
        // 12.5 in the current unit.
        activityEditableData = when (type) {
            InputFieldType.PERSONAL_NOTE -> data.copy(personalNote = text)
            InputFieldType.WORKOUT_NOTE -> data.copy(workoutNote = text)
            // The entered duration is read as minutes, so "45" becomes Duration(45, MINUTES).
            InputFieldType.DURATION -> data.copy(duration = Duration(text.toLongOrNull() ?: return, TimeUnit.MINUTES))
            InputFieldType.DISTANCE -> data.copy(distance = Distance(text.toFloatOrNull() ?: return, data.distance.unit))
            InputFieldType.SPEED -> data.copy(speed = Speed(text.toFloatOrNull() ?: return, data.speed.unit))
            else -> data.copy(energy = ActivityEditableData.Energy(text.toIntOrNull() ?: return))
        }
        onDataChanged()
    }

    /** Asks for the set's repetitions (or seconds), then its weight. */
    fun onSetClicked(index: Int) {
        if (!isEditable()) return
        // An index out of range is ignored without any message.
        val set = activityEditableData.sets.getOrNull(index) ?: return
        // The weight dialog opens only from the repetitions callback, and the change is reported
        // only after the weight is entered. A bad number keeps the old amount or weight. The set
        // is changed in place inside the copied list.
        view.showInput(InputFieldType.REPETITIONS, set.amount.toString()) { amount ->
            set.amount = amount.toIntOrNull() ?: set.amount
            view.showInput(InputFieldType.WEIGHT, set.weight.displayValue()) { weight ->
                set.weight = Weight(weight.toFloatOrNull() ?: set.weight.value, set.weight.unit)
                onDataChanged()
            }
        }
    }

    fun onRemoveSetClicked(index: Int) {
        // An index out of range returns without any change.
        if (!isEditable() || index !in activityEditableData.sets.indices) return
        activityEditableData.sets.removeAt(index)
        onDataChanged()
    }

    /** Adds a set like the last one (an empty set of the activity's type for the first). */
    fun onAddSetClicked() {
        if (!isEditable()) return
        val sets = activityEditableData.sets
        // Copies the last set, so a set of 10 at 20 kg adds another 10 × 20 kg. With no sets, it
        // adds a zero amount at 0 kg of the activity's set type.
        sets += sets.lastOrNull()?.copy() ?: StrengthSet(0, Weight(0f, WeightUnit.KG), activityEditableData.setType, 0)
        onDataChanged()
    }

    fun openCalendarsBottomSheet() {
        if (!isEditable()) return
        view.showDatePicker(::onDateSelected)
    }

    fun onDateSelected(date: Timestamp) {
        // The date goes on activity, not on activityEditableData; save reads it from there.
        activity?.plannedFor = date
        hasChanges = true
        // In edit mode only the date view is refreshed; otherwise the view is asked to save at
        // once.
        if (view.editState.isEditing) view.updateDateView() else view.saveActivity(activityEditableData)
    }

    private fun onDataChanged() {
        hasChanges = true
        // Outside edit mode, every single change triggers a save.
        if (!view.editState.isEditing) view.saveActivity(activityEditableData)
        showData()
    }

    /** Stores [data] on the activity (and the date picked), returning the rows written. */
    suspend fun save(data: ActivityEditableData): Int {
        // The returned count comes only from the interactor; the date write below is not added to
        // it.
        val written = saveInteractor.saveChangesAsync(data)
        val date = activity?.plannedFor
        // Reloads the stored activity so the picked date is compared with what is stored. A null
        // id or a missing row returns before the date is touched.
        val stored = activityRepository.findByLocalId(data.activityId.value ?: return written) ?: return written
        // Writes the date only when one was picked and it differs from the stored one, marking the
        // activity modified before the update.
        if (date != null && date != stored.plannedFor) {
            stored.plannedFor = date
            stored.markModified()
            activityDataMapper.update(stored)
        }
        return written
    }
}
