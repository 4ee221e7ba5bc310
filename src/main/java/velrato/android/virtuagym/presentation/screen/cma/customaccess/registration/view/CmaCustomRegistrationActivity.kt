/*
 * Shows the registration layout and implements the presenter's View: openPage sends the address to
 * an app that can view it, and close finishes the screen. Each button gets a
 * CmaRegistrationClickListener built with this activity and an index, 0 for the primary button and
 * 1 for the secondary.
 */
package velrato.android.virtuagym.presentation.screen.cma.customaccess.registration.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.cma.registration.CmaRegistrationClickListener
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.virtuagym.presentation.screen.cma.customaccess.registration.presenter.CmaCustomRegistrationPresenter
import velrato.android.virtuagym.pro.duplex.R

/** The club app's registration screen: register on the platform's page, or go back to signing in. */
class CmaCustomRegistrationActivity : BaseActivity(), CmaCustomRegistrationPresenter.View {

    /**
     * Built at construction with this activity as its View, before onCreate runs.
     */
    val presenter = CmaCustomRegistrationPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cma_custom_registration)
        // The !! throws if the layout has no view with this id.
        findViewById<android.view.View>(R.id.primary_button)!!.setOnClickListener(CmaRegistrationClickListener(this, 0))
        findViewById<android.view.View>(R.id.secondary_button)!!.setOnClickListener(CmaRegistrationClickListener(this, 1))
    }

    /**
     * startActivity throws ActivityNotFoundException when no installed app can handle the address.
     */
    override fun openPage(url: String) = startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

    override fun close() = finish()

    companion object
}
