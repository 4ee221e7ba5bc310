/*
 * Lets the coach edit an intake through IntakePresenter, which this activity serves as view.
 * onCreate finds the views, injects and links the presenter, and wires the goal spinner and the
 * questionnaire switch; onResume asks the presenter to load, and it fills the form through the
 * View methods. The switch writes straight into the presenter, while the note is handed over only
 * on save, and only when it differs from what the presenter last set; after that the presenter
 * saves.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.view

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.presenter.IntakePresenter
import velrato.android.virtuagym.pro.duplex.R
import javax.inject.Inject

/**
 * The coach edits the selected client's intake: the main goal (or none), a note on it and, where
 * the club uses questionnaires, whether the client must fill one in. Save stores them and closes.
 */
class EditIntakeActivity : BaseActivity(), IntakePresenter.View {

    @Inject
    lateinit var presenter: IntakePresenter

    private lateinit var toolbar: Toolbar
    private lateinit var goalSpinner: Spinner
    private lateinit var goalText: TextView
    private lateinit var goalDescription: EditText
    private lateinit var questionnaireSwitch: Switch

    /** The note as stored; the note is saved only when the coach changed it. */
    private var storedDescription = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_intake)
        toolbar = findViewById(R.id.toolbar)!!
        goalSpinner = findViewById(R.id.goalSpinner)!!
        goalText = findViewById(R.id.goalText)!!
        goalDescription = findViewById(R.id.goalDescription)!!
        questionnaireSwitch = findViewById(R.id.questionnaireSwitch)!!

        // The presenter must be injected and linked here, before onResume calls it.
        Injector.activityComponent(this).inject(this)
        presenter.view = this
        presenter.trackScreen = true

        setSupportActionBar(toolbar)
        displayCancel(toolbar)
        supportActionBar?.title = getString(R.string.coach_intake)
        setSystemUI(SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)

        goalSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Position 0 is the no-goal entry, so it shows no goal text; position 2, for
                // example, shows the second goal's name.
                goalText.text = if (position > 0) goalSpinner.selectedItem.toString() else ""
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
        // Also fires when setMandatoryQuestionnaire changes isChecked, which writes the same value
        // again.
        questionnaireSwitch.setOnCheckedChangeListener { _, isChecked -> presenter.mandatoryQuestionnaire = isChecked }
    }

    override fun onResume() {
        super.onResume()
        presenter.onViewResumed()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        toolbar.inflateMenu(R.menu.menu_edit_data)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_save) {
            val description = goalDescription.text.toString()
            // Comparing with storedDescription leaves mainGoalExtraInfo untouched when the note is
            // unchanged, for example when the coach only changed the goal.
            if (description != storedDescription) {
                presenter.mainGoalExtraInfo = description
            }
            presenter.onSaveButtonPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /** Position 0 is "no goal"; goal i is at position i + 1. */
    override fun setGoalOptions(goals: List<Goal>) {
        val names = listOf(getString(R.string.coach_intake_no_goal)) + goals.map { it.name }
        goalSpinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, names)
    }

    override fun setSelectedMainGoal(position: Int) {
        goalSpinner.setSelection(position)
    }

    /**
     * selectedItemPosition is -1 when nothing is selected; coerceAtLeast turns that into 0, the
     * no-goal entry.
     */
    override fun getSelectedGoalPosition(): Int = goalSpinner.selectedItemPosition.coerceAtLeast(0)

    override fun clearMainGoalText() {
        goalText.text = ""
    }

    override fun setMainGoalText(text: String) {
        goalText.text = text
    }

    override fun setMainGoalDescription(text: String?) {
        // Null becomes an empty string, so the comparison on save treats "no note" and an empty
        // field as equal.
        storedDescription = text.orEmpty()
        goalDescription.setText(storedDescription)
    }

    override fun setMandatoryQuestionnaire(enabled: Boolean) {
        questionnaireSwitch.isChecked = enabled
        // Set on the presenter too, because the switch's listener fires only when the checked
        // state actually changes.
        presenter.mandatoryQuestionnaire = enabled
    }

    override fun showQuestionnaire() {
        // Nothing here hides the switch again once it is shown.
        questionnaireSwitch.visibility = View.VISIBLE
    }
}
