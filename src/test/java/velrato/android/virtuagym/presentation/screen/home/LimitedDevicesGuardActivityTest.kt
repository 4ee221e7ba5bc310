package velrato.android.virtuagym.presentation.screen.home

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.VelratoAppBase
import velrato.android.virtuagym.presentation.screen.home.limiteddevicesguard.LimitedDevicesGuardActivity

/** The limited-devices guard sends the member to the store's page of the club's own app. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class LimitedDevicesGuardActivityTest {

    @Test
    fun theGuardOpensTheClubsAppInTheStore() {
        // commit writes synchronously, so the activity built on the next line reads
        // org.example.club.
        VelratoAppBase.prefs.preferences.edit().putString("primary_club.android_application_id", "org.example.club").commit()
        val activity = Robolectric.buildActivity(LimitedDevicesGuardActivity::class.java).setup().get()
        activity.viewModel.openClubApp()
        assertEquals("market://details?id=org.example.club", shadowOf(activity).nextStartedActivity.dataString)
    }
}
