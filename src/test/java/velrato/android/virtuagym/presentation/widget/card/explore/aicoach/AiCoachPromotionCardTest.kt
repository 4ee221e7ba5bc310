/*
 * Robolectric tests of the AI coach card and the promotion bottom sheet, run on a plain
 * AppCompatActivity under PrefsTestApp. Before each test the test database is opened and a sign-in
 * is stored encrypted. The tests then change plain preference flags and check which activity the
 * card or the sheet started, using the activity's shadow.
 */
package velrato.android.virtuagym.presentation.widget.card.explore.aicoach

import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import android.widget.LinearLayout
import velrato.android.PrefsTestApp
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.TestDatabase
import velrato.android.features.ai_workout_generator.screen.chat.AiWorkoutChatActivity
import velrato.android.ui.activity.presentation.widget.bottomsheet.AiCoachPromotionBottomSheetFragment
import velrato.android.virtuagym.presentation.navigation.Navigator

/** The Explore screen's AI coach card, shown behind its setting, and the promotion sheet: both open the chat. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class AiCoachPromotionCardTest {

    /**
     * JUnit makes a new test instance for each test, so each test gets its own activity. The theme
     * is set before setup() runs onCreate, so AppCompat views inflate with it.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
        it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
    }.setup().get()

    /**
     * Field initialisers run before this method, so the activity already exists by now. Anything
     * that reads the database or the stored sign-in is built inside the tests.
     */
    @Before
    fun signIn() {
        TestDatabase.open()
        VelratoAppBase.prefs.putEncryptedString("profile.email", "anna@example.org")
        VelratoAppBase.prefs.putEncryptedString("profile.password", "secret")
    }

    /**
     * Each call builds a new card, so it reads the preferences as they are at that moment.
     */
    private fun card() = AiCoachPromotionCard(activity, Robolectric.buildAttributeSet().build())

    /** This build is the coaching app (has_coaching_features): a coach gets the chat without pro. */
    @Test
    fun `the card shows behind its setting and opens the chat`() {
        assertFalse(card().shouldBeShown())
        // apply() updates the in-memory preferences at once, so the next card built sees the
        // setting as on.
        VelratoAppBase.prefs.preferences.edit().putBoolean("enable_ai_workout_creator", true).apply()
        assertTrue(card().shouldBeShown())

        card().performClick()
        // The card starts the chat for a result. This call takes that start off the shadow's queue
        // of started activities.
        val chat = shadowOf(activity).nextStartedActivityForResult
        assertEquals(AiWorkoutChatActivity::class.java.name, chat.intent.component!!.className)
        assertEquals(22, chat.requestCode)
    }

    /** The sheet's button closes it and opens the chat for a pro user, else offers pro. */
    @Test
    fun `the promotion sheet opens the chat for a pro user and offers pro to the others`() {
        fun tapTry() {
            val sheet = AiCoachPromotionBottomSheetFragment()
            sheet.show(activity.supportFragmentManager, null)
            // Runs the pending show transaction, so requireView() has a view to tap.
            ShadowLooper.idleMainLooper()
            (sheet.requireView() as LinearLayout).getChildAt(2).performClick()
            // Runs the dismissal, after which the sheet must no longer be added.
            ShadowLooper.idleMainLooper()
            assertFalse(sheet.isAdded)
        }
        tapTry()
        // No pro flag is set yet, so the sheet's button must lead to the pro offer.
        assertEquals(Navigator.BECOME_PRO, shadowOf(activity).nextStartedActivity.component!!.className)

        VelratoAppBase.prefs.preferences.edit().putBoolean("profile.prouser", true).putLong("profile.lastupdate", System.currentTimeMillis()).apply()
        tapTry()
        assertEquals(AiWorkoutChatActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
