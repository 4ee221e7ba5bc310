/*
 * Builds the challenges overview from the intent that Navigator.openChallenges starts and from an
 * intent with no extras. It checks the search text, toolbar title and history flag that each one
 * gives.
 */
package velrato.android.virtuagym.presentation.screen.challenge

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.challenge.overview.view.ChallengeOverviewActivity

/** The challenges overview opens with the search and the mode its starter hands it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class ChallengeOverviewActivityTest {

    @Test
    fun `the overview opens with the search it is given, in history mode when asked`() {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The start is only recorded by the shadow, and nextStartedActivity returns that intent,
        // so the screen is built from exactly what the starter sends.
        Navigator(from).openChallenges("plank")
        val intent = shadowOf(from).nextStartedActivity
        val screen = Robolectric.buildActivity(ChallengeOverviewActivity::class.java, intent).setup().get()
        assertEquals("plank", screen.searchField.text.toString())
        assertEquals("Challenges", screen.toolbar.title)

        // putExtra changes the same intent, so the history screen also gets "plank"; only the flag
        // differs and so does the title.
        val history = Robolectric.buildActivity(ChallengeOverviewActivity::class.java, intent.putExtra("ENABLE_HISTORY_MODE", true)).setup().get()
        assertEquals("Challenge history", history.toolbar.title)
    }

    @Test
    fun `without extras the overview has an empty search and is no history`() {
        // With no extras, prefilledQuery stays null and isHistoryMode false.
        val screen = Robolectric.buildActivity(ChallengeOverviewActivity::class.java).setup().get()
        assertEquals(null, screen.prefilledQuery)
        assertEquals(false, screen.isHistoryMode)
        assertEquals("", screen.searchField.text.toString())
    }
}
