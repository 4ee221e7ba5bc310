/*
 * Shows one coach from the coach finder, using the profile passed in the starting intent. It hands
 * the profile to the presenter and starts loading. The presenter then publishes the profile and
 * the user's connected coach ids to the cards and calls showContent, which replaces the
 * placeholder with the content.
 */
package velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.view

import android.os.Bundle
import velrato.android.coaching.domain.model.coachprofile.CoachProfile
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.visible
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter.CoachDetailPresenter
import velrato.android.virtuagym.pro.duplex.R
import javax.inject.Inject

/**
 * The coach finder's screen of one coach ([EXTRA_COACH_PROFILE]): the coach's header and skills,
 * and the card that connects the user with the coach or disconnects them.
 */
class CoachDetailActivity : BaseActivity() {

    @Inject
    lateinit var presenter: CoachDetailPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coach_detail)
        Injector.activityComponent(this).inject(this)
        // The starting intent must carry a CoachProfile under this key; without it the non-null
        // cast throws.
        val coachProfile = intent.getSerializableExtra(EXTRA_COACH_PROFILE) as CoachProfile
        // Both fields are set before load, which publishes the profile and later calls back into
        // this activity.
        presenter.view = this
        presenter.coachProfile = coachProfile
        val toolbar = findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)!!
        setSupportActionBar(toolbar)
        displayCancel(toolbar)
        supportActionBar?.title = coachProfile.fullName
        setSystemUI(SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)
        presenter.load()
    }

    /**
     * Called by the presenter when loading ends, even if fetching the connected coaches failed.
     */
    fun showContent() {
        findViewById<android.view.View>(R.id.placeholder)!!.gone()
        findViewById<android.view.View>(R.id.content)!!.visible()
    }

    companion object {
        /**
         * The extra key under which callers put the serialized CoachProfile.
         */
        const val EXTRA_COACH_PROFILE = "extra_coach_profile"
    }
}
