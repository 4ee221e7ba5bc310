/*
 * A card view whose work is done by ActivateCoachClientPresenter. initView inflates the layout,
 * sends both button taps to the presenter, registers the card as the presenter's view and hides
 * the card. load asks the presenter to load. The public methods then switch between the hidden,
 * loading, content and error states. Of these, showClient is the only one that makes the card
 * visible.
 */
package velrato.android.virtuagym.presentation.widget.card.coach.activateclient

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.invisible
import velrato.android.common.extensions.visible
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter.ActivateCoachClientPresenter
import velrato.android.virtuagym.pro.duplex.R
import javax.inject.Inject

/**
 * Shown for a selected client without an account: the coach sends the client the invitation to
 * the app, or activates the account by hand.
 */
class ActivateCoachClientCard(context: Context, attrs: AttributeSet?) : BaseCardView(context, attrs) {

    @Inject
    lateinit var presenter: ActivateCoachClientPresenter

    /**
     * Walks the ContextWrapper chain from the view's context to the first Activity. Because it is
     * lazy, this runs on first use, and first() throws NoSuchElementException if no Activity is
     * found.
     */
    val dialogFactory by lazy { DialogFactory(generateSequence(context) { (it as? ContextWrapper)?.baseContext }.filterIsInstance<Activity>().first()) }

    private lateinit var content: View
    private lateinit var message: TextView
    private lateinit var progress: ProgressBar

    override fun inject() {
        Injector.viewComponent(this).inject(this)
    }

    override fun initView() {
        val root = LayoutInflater.from(context).inflate(R.layout.widget_activate_coach_client_card, this, false)
        content = root.findViewById(R.id.content)!!
        message = root.findViewById(R.id.message)!!
        progress = root.findViewById(R.id.progress)!!
        root.findViewById<Button>(R.id.inviteButton)!!.setOnClickListener { presenter.sendInvite() }
        root.findViewById<Button>(R.id.activateButton)!!.setOnClickListener { presenter.activateManually() }
        setContentView(root)
        // Set after setContentView, so the views exist before the presenter can call back.
        presenter.view = this
        visibility = GONE
    }

    override fun load() {
        presenter.load()
    }

    fun showClient(client: CoachClient) {
        message.text = resources.getString(R.string.coach_client_not_activated, client.displayName())
        showContent()
        visible()
    }

    fun hide() {
        gone()
    }

    /**
     * While loading, the content is made invisible and the progress bar is shown. hideLoading and
     * showContent both undo this in the same way.
     */
    fun showLoading() {
        content.invisible()
        progress.visible()
    }

    fun hideLoading() {
        hideProgress()
        content.visible()
    }

    fun hideProgress() {
        progress.gone()
    }

    fun showContent() {
        hideProgress()
        content.visible()
    }

    /** Forgets the shown client. */
    fun clear() {
        // Visibility is left as it is; only the text and the presenter's client are reset.
        message.text = ""
        presenter.client = null
    }

    fun showErrorMessage() {
        Toast.makeText(context, R.string.coach_client_activation_failed, Toast.LENGTH_LONG).show()
    }
}
