package velrato.android.virtuagym.presentation.screen.home

import androidx.lifecycle.Lifecycle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity

@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class HomeActivityTest {

    @Test
    fun theLauncherOpensTheHomeScreen() {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(HomeActivity::class.java.name, launch.component!!.className)

        Robolectric.buildActivity(HomeActivity::class.java, launch).setup().use { controller ->
            val activity = controller.get()
            assertEquals(Lifecycle.State.RESUMED, activity.lifecycle.currentState)
            assertTrue(activity.binding.root.isAttachedToWindow)
        }
    }
}
