/*
 * Builds the club app's custom registration screen under Robolectric with a server URL stored in
 * prefs. It clicks the primary button and checks that a view intent for the server's register path
 * was started while the screen stays open. It then clicks the secondary button and checks that the
 * screen is finishing.
 */
package velrato.android.virtuagym.cma

import android.content.Intent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.VelratoAppBase
import velrato.android.virtuagym.presentation.screen.cma.customaccess.registration.view.CmaCustomRegistrationActivity
import velrato.android.virtuagym.pro.duplex.R

/** The club app's registration: register opens the platform's registration page, the other button goes back to signing in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class CmaCustomRegistrationActivityTest {

    @Test
    fun registerOpensTheRegistrationPageAndTheOtherButtonGoesBack() {
        // The expected data string is this stored value with register appended, so the trailing
        // slash here is why no separator appears in that expectation.
        VelratoAppBase.prefs.putString("server_url", "http://localhost:8080/")
        val controller = Robolectric.buildActivity(CmaCustomRegistrationActivity::class.java)
        // The theme is set before setup, which runs the lifecycle through onCreate, so it is in
        // place when the layout is inflated.
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        val activity = controller.setup().get()

        activity.findViewById<View>(R.id.primary_button)!!.performClick()
        // Takes the next recorded started intent off the shadow's queue; if nothing was started it
        // is null and the next line throws.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("http://localhost:8080/register", opened.dataString)
        assertFalse(activity.isFinishing)

        activity.findViewById<View>(R.id.secondary_button)!!.performClick()
        assertTrue(activity.isFinishing)
    }
}
