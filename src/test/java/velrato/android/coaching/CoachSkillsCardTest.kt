/*
 * Checks the coach skills card. The test hosts it in a bare activity, publishes coach profiles on
 * `CoachDetailsBus.coachProfileUpdated` through `post`, and reads the tags the card builds. `post`
 * idles the main looper so the card's subscriber runs before any assertion. The card shows tags in
 * skill order, replaces them for each new profile, and goes `GONE` for a profile without skills.
 */
package velrato.android.coaching

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.coaching.domain.model.coachprofile.CoachProfile
import velrato.android.coaching.domain.model.coachprofile.CoachSkill
import velrato.android.common.data.CoroutineBus
import velrato.android.common.data.db.TestDatabase
import velrato.android.common.domain.model.gender.Gender
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter.CoachDetailsBus
import velrato.android.virtuagym.presentation.widget.card.coachfinder.skills.view.CoachSkillsCard
import velrato.android.virtuagym.pro.duplex.R
import java.time.Duration

/**
 * The coach finder's skills card shows one tag per skill of the coach the screen posts, and hides
 * itself for a coach without skills.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class CoachSkillsCardTest {

    /**
     * A fixed coach that varies only by the skills passed in.
     */
    private fun coach(vararg skills: CoachSkill) = CoachProfile(
        5, 9, "Anna", "Berg", "Trainer", null, Gender.FEMALE, null, null, null, null, null, null, false, skills.toList(), emptyList()
    )

    /**
     * Publishes and then advances the main looper ten times by 20 ms, so the card has handled the
     * profile before the caller asserts.
     */
    private fun post(profile: CoachProfile) {
        CoroutineBus.publish(CoachDetailsBus.coachProfileUpdated, profile)
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
    }

    @Test
    fun theCoachsSkillsShowAsTagsAndACoachWithoutSkillsHidesTheCard() {
        // The database is opened first, before the activity and the card are built.
        TestDatabase.open()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val card = CoachSkillsCard(activity, Robolectric.buildAttributeSet().build())
        activity.setContentView(card)

        post(coach(CoachSkill.STRENGTH, CoachSkill.CARDIO))
        val tags = card.findViewById<ViewGroup>(R.id.skills_holder)!!
        // One `TextView` per skill, in the order the profile lists them.
        assertEquals(listOf("Strength", "Cardio"), (0 until tags.childCount).map { (tags.getChildAt(it) as TextView).text.toString() })
        assertEquals(View.VISIBLE, card.visibility)

        // A later profile replaces the tags, and one without skills hides the card.
        post(coach(CoachSkill.WEIGHT_LOSS))
        // One skill leaves one tag, so the earlier two were removed, not appended to.
        assertEquals(1, tags.childCount)
        post(coach())
        assertEquals(View.GONE, card.visibility)
    }
}
