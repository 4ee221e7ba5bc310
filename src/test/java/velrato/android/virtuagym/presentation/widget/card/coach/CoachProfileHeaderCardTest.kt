/*
 * Posts a coach profile and the user's connected member IDs through the coach details buses, then
 * checks what the header card shows. Each test attaches the card first and posts afterwards. The
 * main looper is idled after both steps, so the posted work runs before the assertions.
 */
package velrato.android.virtuagym.presentation.widget.card.coach

import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import androidx.activity.ComponentActivity
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.coaching.domain.model.coachprofile.CoachProfile
import velrato.android.coaching.domain.model.coachprofile.CoachSkill
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.CoroutineBus
import velrato.android.common.data.db.TestDatabase
import velrato.android.common.domain.model.gender.Gender
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter.CoachDetailsBus
import velrato.android.virtuagym.presentation.widget.card.coach.profileheader.view.CoachProfileHeaderCard

/**
 * The header card of a coach's detail screen follows the coach and the user's connected coaches that the
 * screen posts on the coach details bus.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class CoachProfileHeaderCardTest {

    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    /**
     * An empty attribute set, passed to the card's constructor.
     */
    private val attrs = Robolectric.buildAttributeSet().build()

    @Before
    fun appComponent() {
        // Opens a fresh test database before each test.
        TestDatabase.open()
    }

    /**
     * The second argument, 42, is the ID matched against the connected member list: listOf(42)
     * shows the checkmark, and listOf(7) does not.
     */
    private fun coach(skills: List<CoachSkill>) = CoachProfile(
        11, 42, "Anna", "Smit", "Personal trainer", null, Gender.FEMALE, "Lifts, runs and stretches.",
        null, null, null, null, null, false, skills, emptyList()
    )

    private fun show(vararg cards: View) {
        // The cards go into a vertical LinearLayout that becomes the activity's content, so they
        // are attached to a window.
        activity.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            cards.forEach { addView(it) }
        })
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun post(profile: CoachProfile, connectedMemberIds: List<Long>) {
        // The profile goes onto the shared coroutine bus under the coachProfileUpdated key, and
        // the IDs go through a new CoachDetailsBus instance as an ArrayList copy.
        CoroutineBus.publish(CoachDetailsBus.coachProfileUpdated, profile)
        CoachDetailsBus().postCoachMemberIds(ArrayList(connectedMemberIds))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun thePostedCoachShowsWithTheConnectedMark() {
        val header = CoachProfileHeaderCard(activity, attrs)
        show(header)

        post(coach(listOf(CoachSkill.STRENGTH, CoachSkill.YOGA)), listOf(42))

        // The name is the first and last name joined with a space.
        assertEquals("Anna Smit", header.binding.coachName.text.toString())
        assertEquals("Personal trainer", header.binding.coachProfession.text.toString())
        assertEquals("Lifts, runs and stretches.", header.binding.coachBioText.text.toString())
        // Gender shows by default, and because 42 is connected, the checkmark is visible.
        assertEquals(View.VISIBLE, header.binding.genderIcon.visibility)
        assertEquals(View.VISIBLE, header.binding.connectedWithCoachCheckmark.visibility)
    }

    @Test
    fun anUnconnectedCoachHasNoMarkAndNoGenderWhereTheClubHidesIt() {
        // The hide-all-gender flag is set in preferences before the card is built, and with it the
        // gender icon is GONE.
        VelratoAppBase.prefs.preferences.edit().putBoolean("feature.hide_all_gender_options", true).commit()
        val header = CoachProfileHeaderCard(activity, attrs)
        show(header)

        post(coach(emptyList()), listOf(7))

        assertEquals("Anna Smit", header.binding.coachName.text.toString())
        assertEquals(View.GONE, header.binding.genderIcon.visibility)
        // An unconnected coach gets INVISIBLE rather than GONE, so the checkmark still takes up
        // its space in the layout.
        assertEquals(View.INVISIBLE, header.binding.connectedWithCoachCheckmark.visibility)
    }
}
