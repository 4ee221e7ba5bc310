package velrato.android.common.domain.model.goal

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.data.db.TestDatabase
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.data.injection.component.CoachProviders

/**
 * The goals offered for a plan or an intake come from the clubs' goals: an inactive goal is shown
 * as "Other", and without an active one the default goal stands alone.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class GoalRetrieveInteractorTest {

    private fun goals() = runBlocking {
        CoachProviders(CommonInjector.applicationComponent).coachClientGoalInteractor().goalRetrieveInteractor.retrieveGoals()
    }

    @Test
    fun inactiveClubGoalsAreShownAsOtherAndNoActiveGoalGivesTheDefault() {
        val database = TestDatabase.open()
        database.execSQL("INSERT INTO club_goal (club_id, goal_id, technical_value, enabled, name, ord) VALUES (5, 1, 'LOSE_WEIGHT', 1, 'Lose weight', 1), (5, 2, 'GAIN_MUSCLE', 0, 'Gain muscle', 2)")
        assertEquals(listOf(Goal(1, "LOSE_WEIGHT", "Lose weight", true), Goal(2, "GAIN_MUSCLE", "Other", false)), goals())

        database.execSQL("UPDATE club_goal SET enabled = 0")
        assertEquals(listOf(Goal(0, GoalRetrieveInteractor.DEFAULT_GOAL, "Lose weight", true)), goals())
    }
}
