/*
 * Maps a server coach-profile JSON model to the `CoachProfile` the coach finder shows, and checks
 * how odd values map. An unknown gender falls back to male, and a 1 flag becomes true. Unknown
 * skills are dropped while the known ones keep their order. Prices that cannot be read as numbers
 * become null.
 */
package velrato.android.coaching

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import velrato.android.coaching.domain.api.coachprofile.jsonmodel.CoachProfileJsonModel
import velrato.android.coaching.domain.model.coachprofile.CoachProfileMapper
import velrato.android.coaching.domain.model.coachprofile.CoachSkill
import velrato.android.common.domain.model.gender.Gender

/** A coach's profile from the server, as the coach finder's cards show it. */
class CoachProfileMapperTest {

    @Test
    fun aProfileKeepsItsKnownSkillsAndProductsAndFallsBackToMale() {
        // "juggling" is not a known skill and "ask" is not a number, so both show the fallback
        // behaviour.
        val json = CoachProfileJsonModel(
            user_id = 4, member_id = 8, first_name = "Anna", last_name = "Berg", job_title = "Trainer", gender = "unknown",
            action_link_enabled = 1, skills = listOf("yoga", "juggling", "strength"),
            products = listOf(CoachProfileJsonModel.Product("Intake", "25.50", "€"), CoachProfileJsonModel.Product("Plan", "ask"))
        )

        val profile = CoachProfileMapper().fromJsonModel(json)

        assertEquals(Gender.MALE, profile.gender)
        assertTrue(profile.action_link_enabled)
        assertEquals(listOf(CoachSkill.YOGA, CoachSkill.STRENGTH), profile.skills)
        // "25.50" parses to 25.5f; "ask" gives null rather than an error.
        assertEquals(listOf(25.5f, null), profile.products.map { it.price })
        // The full name joins first and last name with one space.
        assertEquals("Anna Berg", profile.fullName)
    }
}
