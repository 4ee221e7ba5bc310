/*
 * Wires a screen to ActivityEditorPresenter as its View. onCreate injects the dependencies, finds
 * the views, sets itself as the presenter's view and then starts the load, so the presenter can
 * already call back into it. The View methods render data, show input and date dialogs, and save,
 * while taps on sets and cardio fields reach the presenter through two listener objects. A
 * subclass can set editState before onCreate and fill the closing result through resultData, which
 * finish uses.
 */
package velrato.android.virtuagym.presentation.screen.activity.detail.view

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import app.activity.detail.ActivityDetailExtraFunction
import app.activity.detail.FragmentContainerFactory
import kotlinx.coroutines.launch
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.ui.activity.presentation.screen.activity.detail.view.CardioDataCollectionView
import velrato.android.ui.activity.presentation.screen.activity.detail.view.StrengthSetCollectionView
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter.InputFieldType
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.pro.duplex.R
import java.util.Calendar
import javax.inject.Inject

/**
 * One activity of a workout or a day (Navigator.openActivityDetail: `extra_activity_local_id`,
 * `extra_activity_definition_remote_id`, `extra_activity_flow_config`): its name and date, the sets
 * of a strength activity or the cardio values, and the notes, each changed through
 * [ActivityEditorPresenter]. Closing it after a change returns RESULT_OK.
 */
open class ActivityDetailActivity : FitnessBaseActivity(), ActivityEditorPresenter.View {

    /**
     * Both are set by Injector in onCreate, and using either before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var presenter: ActivityEditorPresenter
    @Inject lateinit var dialogFactory: DialogFactory

    /**
     * A subclass can change this before super.onCreate. The editor sets isEditing there, so the
     * first showData already labels the edit button Done.
     */
    override val editState = ActivityEditorPresenter.EditState()

    /**
     * Each value is read once, on first use, through ActivityDetailExtraFunction with its own
     * index and then cast. A value of another type makes the cast fail.
     */
    val activityLocalId by lazy { ActivityDetailExtraFunction(this, 0).invoke() as Long }
    val activityDefinitionRemoteId by lazy { ActivityDetailExtraFunction(this, 1).invoke() as Long }
    val flowConfig by lazy { ActivityDetailExtraFunction(this, 2).invoke() as ActivityFlowConfig }

    /**
     * These are assigned in onCreate and must not be read before it.
     */
    lateinit var strengthSets: StrengthSetCollectionView
    lateinit var cardioData: CardioDataCollectionView
    private lateinit var date: TextView

    /**
     * This forwards a set's row index unchanged, so the index has to match the presenter's order
     * of sets.
     */
    private val setListener = object : StrengthSetCollectionView.Listener {
        override fun onSetClicked(index: Int) = presenter.onSetClicked(index)
        override fun onSetActionClicked(index: Int) = presenter.onRemoveSetClicked(index)
        override fun onAddSetClicked() = presenter.onAddSetClicked()
    }

    /**
     * Each cardio field maps to one InputFieldType, which the presenter hands back to showInput.
     */
    private val cardioListener = object : CardioDataCollectionView.Listener {
        override fun onDurationClicked() = presenter.onInputFieldClicked(InputFieldType.DURATION)
        override fun onDistanceClicked() = presenter.onInputFieldClicked(InputFieldType.DISTANCE)
        override fun onSpeedClicked() = presenter.onInputFieldClicked(InputFieldType.SPEED)
        override fun onCaloriesClicked() = presenter.onInputFieldClicked(InputFieldType.CALORIES)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs before any view work, because the listeners, finish and the load all use
        // the presenter.
        Injector.activityComponent(this).inject(this)
        setContentView(R.layout.activity_activity_detail)
        strengthSets = findViewById<StrengthSetCollectionView>(R.id.strengthSets)!!
        cardioData = findViewById<CardioDataCollectionView>(R.id.cardioData)!!
        date = findViewById<TextView>(R.id.date)!!
        findViewById<View>(R.id.personalNote)!!.setOnClickListener(FragmentContainerFactory(this, 0))
        findViewById<View>(R.id.editButton)!!.setOnClickListener(FragmentContainerFactory(this, 1))
        date.setOnClickListener(FragmentContainerFactory(this, 3))
        findViewById<View>(R.id.workoutNote)!!.setOnClickListener(FragmentContainerFactory(this, 4))
        // The view is set before the load, so the presenter has a screen to render into. When load
        // returns false, the screen closes right away.
        presenter.view = this
        lifecycleScope.launch {
            if (!presenter.load(activityLocalId, activityDefinitionRemoteId, flowConfig)) finish()
        }
    }

    override fun finish() {
        // The result is set before super.finish so it reaches the caller. Example: in the editor,
        // saveActivity stores the data and calls finish; if hasChanges is true, the result is
        // RESULT_OK with "extra_editable_data".
        if (presenter.hasChanges) setResult(Activity.RESULT_OK, resultData())
        super.finish()
    }

    /** What a closing after a change hands back; the detail hands back nothing but its code. */
    protected open fun resultData(): Intent? = null

    override fun showData(data: ActivityEditableData, definition: ActivityDefinition?, date: Timestamp?) {
        findViewById<Toolbar>(R.id.toolbar)!!.title = definition?.name ?: getString(R.string.activity_detail_title)
        // With no definition, cardio is false, so the strength sets are shown and the title falls
        // back to the string resource.
        val cardio = definition?.isCardio() == true
        strengthSets.visibility = if (cardio) View.GONE else View.VISIBLE
        cardioData.visibility = if (cardio) View.VISIBLE else View.GONE
        if (cardio) cardioData.bind(data, cardioListener) else strengthSets.bind(data, setListener)
        // A null note is shown as an empty string inside the formatted label.
        findViewById<TextView>(R.id.personalNote)!!.text = getString(R.string.activity_detail_personal_note, data.personalNote.orEmpty())
        findViewById<TextView>(R.id.workoutNote)!!.text = getString(R.string.activity_detail_workout_note, data.workoutNote.orEmpty())
        findViewById<TextView>(R.id.editButton)!!.setText(if (editState.isEditing) R.string.done else R.string.edit)
        updateDateView()
    }

    override fun updateDateView() {
        // This uses the device's short date format, and with no planned date the text is empty.
        date.text = presenter.activity?.plannedFor?.let { DateFormat.getDateFormat(this).format(it.toDate()) }.orEmpty()
    }

    override fun saveActivity(data: ActivityEditableData) {
        // The save runs in lifecycleScope, so it is cancelled if the screen is destroyed first.
        lifecycleScope.launch { presenter.save(data) }
    }

    override fun showInput(type: InputFieldType, value: String, callback: (String) -> Unit) {
        val input = EditText(this).apply { setText(value) }
        // The title comes from the enum name: DURATION becomes "Duration". The callback gets the
        // raw text, and only on Save; Cancel leaves the value unchanged.
        AlertDialog.Builder(this)
            .setTitle(type.name.lowercase().replace('_', ' ').replaceFirstChar { it.uppercase() })
            .setView(input)
            .setPositiveButton(R.string.save) { _, _ -> callback(input.text.toString()) }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    override fun showDatePicker(callback: (Timestamp) -> Unit) {
        // The picker opens on the planned date, or on today when there is none. The chosen day
        // comes back as local midnight, because clear() resets the time fields before set(year,
        // month, day); the month arrives zero-based, as Calendar expects.
        val shown = Calendar.getInstance().apply { presenter.activity?.plannedFor?.let { timeInMillis = it.getMillis() } }
        DatePickerDialog(this, { _, year, month, day ->
            callback(Timestamp.fromMillis(Calendar.getInstance().apply { clear(); set(year, month, day) }.timeInMillis))
        }, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH)).show()
    }

    override fun showMessage(messageResId: Int) {
        // The presenter's messages are shown as dialogs with a single OK button.
        dialogFactory.createOkDialog(messageResId).show()
    }
}
