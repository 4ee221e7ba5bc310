/*
 * Shows an intake read-only as a card, as one more view of IntakePresenter. After injection,
 * initView inflates the content, hands it to the card, sets the title, links the presenter and
 * makes a tap on the card open EditIntakeActivity through the presenter's navigator. The presenter
 * then fills the card through the View methods; the ones that only serve the editor's spinner do
 * nothing here.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.visible
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.presenter.IntakePresenter
import velrato.android.virtuagym.pro.duplex.R
import javax.inject.Inject

/**
 * The coaching tab's intake card: the selected client's main goal, the note on it and, where the
 * club uses questionnaires, whether the client must fill one in. A tap opens the intake editor.
 */
class IntakeCard(context: Context, attrs: AttributeSet?) : BaseCardView(context, attrs), IntakePresenter.View {

    @Inject
    lateinit var presenter: IntakePresenter

    private lateinit var goalText: TextView
    private lateinit var goalDescription: TextView
    private lateinit var questionnaireText: TextView

    override fun inject() {
        Injector.viewComponent(this).inject(this)
    }

    override fun initView() {
        // Inflated with attachToRoot false and then passed to setContentView, which places it in
        // the card.
        val content = LayoutInflater.from(context).inflate(R.layout.widget_intake_card, this, false)
        goalText = content.findViewById(R.id.goalText)!!
        goalDescription = content.findViewById(R.id.goalDescription)!!
        questionnaireText = content.findViewById(R.id.questionnaireText)!!
        setContentView(content)
        setTitle(context.getString(R.string.coach_intake))
        presenter.view = this
        setCardClickListener { openEditor() }
    }

    /** Opens the intake editor (the edit click of the dispatcher MultiClickListener, moved here). */
    fun openEditor() {
        val navigator = presenter.navigator
        // The intent is built from the navigator's activity, not from the card's own context.
        navigator.startActivity(Intent(navigator.activity, EditIntakeActivity::class.java))
    }

    override fun setGoalOptions(goals: List<Goal>) = Unit

    override fun setSelectedMainGoal(position: Int) = Unit

    /**
     * Always 0, the editor's no-goal position, because the card has no spinner.
     */
    override fun getSelectedGoalPosition(): Int = 0

    override fun clearMainGoalText() {
        // The editor shows nothing in this case, but the card names the no-goal case.
        goalText.text = context.getString(R.string.coach_intake_no_goal)
    }

    override fun setMainGoalText(text: String) {
        goalText.text = text
    }

    override fun setMainGoalDescription(text: String?) {
        // A null or empty note hides the line instead of showing a blank one.
        if (text.isNullOrEmpty()) {
            goalDescription.gone()
        } else {
            goalDescription.text = text
            goalDescription.visible()
        }
    }

    override fun setMandatoryQuestionnaire(enabled: Boolean) {
        questionnaireText.setText(if (enabled) R.string.coach_intake_questionnaire_on else R.string.coach_intake_questionnaire_off)
    }

    override fun showQuestionnaire() {
        questionnaireText.visible()
    }
}
