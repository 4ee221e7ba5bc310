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
import velrato.android.PrefsTestApp
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.TestDatabase
import velrato.android.features.ai_workout_generator.screen.chat.AiWorkoutChatActivity

/** The Explore screen's AI coach card: shown behind its setting, it opens the chat. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class AiCoachPromotionCardTest {

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
        it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
    }.setup().get()

    @Before
    fun signIn() {
        TestDatabase.open()
        VelratoAppBase.prefs.putEncryptedString("profile.email", "anna@example.org")
        VelratoAppBase.prefs.putEncryptedString("profile.password", "secret")
    }

    private fun card() = AiCoachPromotionCard(activity, Robolectric.buildAttributeSet().build())

    /** This build is the coaching app (has_coaching_features): a coach gets the chat without pro. */
    @Test
    fun `the card shows behind its setting and opens the chat`() {
        assertFalse(card().shouldBeShown())
        VelratoAppBase.prefs.preferences.edit().putBoolean("enable_ai_workout_creator", true).apply()
        assertTrue(card().shouldBeShown())

        card().performClick()
        val chat = shadowOf(activity).nextStartedActivityForResult
        assertEquals(AiWorkoutChatActivity::class.java.name, chat.intent.component!!.className)
        assertEquals(22, chat.requestCode)
    }
}
