/*
 * Hosts the level, gender and name intake fragments in a bare Robolectric activity and checks what
 * each writes to UserDetails and to VelratoAppBase.prefs. These global stores are what the tests
 * share with the fragments. Every test builds its fragment through show first, so the views exist
 * before any listener, button or field is touched.
 */
package velrato.android.virtuagym.onboarding

import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import onboarding.levelintake.LevelIntakeSliderListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.gender.Gender
import velrato.android.virtuagym.presentation.screen.onboarding.gender.view.GenderIntakeFragment
import velrato.android.virtuagym.presentation.screen.onboarding.level.view.LevelIntakeFragment
import velrato.android.virtuagym.presentation.screen.onboarding.name.NameIntakeFragment
import velrato.android.virtuagym.pro.duplex.R

/**
 * The intake's level, gender and name steps: what the user picks becomes the intake's level and
 * the user's gender and name.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class OnboardingIntakeTest {

    /**
     * Returns the fragment already attached with its view created. The theme is set before setup
     * so it is in place when the layouts inflate.
     */
    private fun <T : Fragment> show(fragment: T): T {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        val activity = controller.setup().get()
        // commitNow runs the transaction at once, so the view exists when show returns; a plain
        // commit would wait for the main looper.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    @Test
    fun theLevelTheUserSlidesToBecomesTheIntakesLevel() {
        val fragment = show(LevelIntakeFragment())
        // The listener is fed values as the slider would send them, and the third argument tells
        // whether the user made the change.
        val listener = LevelIntakeSliderListener(fragment)

        // A value set by the app, not the user, changes nothing.
        listener.onValueChange(fragment.slider, 3f, false)
        assertNull(UserDetails.getIntakeDifficulty())

        // A value of 2.9 lies between steps, yet the listener turns it into a level, INTERMEDIATE
        // here, and writes that level's text to the label.
        listener.onValueChange(fragment.slider, 2.9f, true)
        assertEquals(Difficulty.INTERMEDIATE, UserDetails.getIntakeDifficulty())
        assertEquals("Intermediate", fragment.levelText.text.toString())
    }

    @Test
    fun theChosenGenderBecomesTheUsersGender() {
        val fragment = show(GenderIntakeFragment())

        // buttons maps each Gender to its button, and getValue throws when a gender has none.
        fragment.buttons.getValue(Gender.FEMALE).performClick()
        assertEquals(Gender.FEMALE, fragment.selectedGender)
        assertEquals(Gender.FEMALE, UserDetails.getGender())

        // A second choice replaces the first: the prefs key is rewritten and the earlier button is
        // unchecked.
        fragment.buttons.getValue(Gender.PREFER_NOT_TO_SAY).performClick()
        assertEquals("x", VelratoAppBase.prefs.getStringOrDefault("profile.gender", ""))
        assertFalse(fragment.buttons.getValue(Gender.FEMALE).isChecked)
    }

    @Test
    fun continueKeepsTheNameOnlyWithAFirstName() {
        val fragment = show(NameIntakeFragment())
        val next = fragment.requireView().findViewById<Button>(R.id.continue_button)!!

        fragment.lastName.setText("Lee")
        next.performClick()
        assertEquals("Fill in your first name.", fragment.firstName.error.toString())
        assertEquals("", UserDetails.lastName)

        // The spaces around " Ann " are trimmed before the first name is stored and joined with
        // the last name into the full name.
        fragment.firstName.setText(" Ann ")
        next.performClick()
        assertEquals("Ann Lee", VelratoAppBase.prefs.getStringOrDefault("profile.fullname", ""))
        assertTrue(UserDetails.firstName == "Ann")
    }
}
