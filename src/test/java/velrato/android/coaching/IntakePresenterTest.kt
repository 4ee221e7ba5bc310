package velrato.android.coaching

import android.app.Activity
import android.os.Looper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.coaching.domain.db.medical.operation.ReplaceMedicalInfo
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.goal.CoachClientGoalInteractor
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoMapper
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoType
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.TestDatabase
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.data.injection.component.CoachProviders
import velrato.android.virtuagym.data.injection.component.ScreenProviders
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.model.IntakeModel
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.presenter.IntakePresenter
import java.time.Duration

/**
 * The rules of saving a client's intake: the main goal is replaced, the goal note kept, and the
 * mandatory questionnaire stored as on or off.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class IntakePresenterTest {

    /** What the intake screen shows, as the presenter sets it. */
    private class Shown : IntakePresenter.View {
        var goals = emptyList<Goal>()
        var position = 0
        var questionnaire: Boolean? = null
        override fun setGoalOptions(goals: List<Goal>) { this.goals = goals }
        override fun setSelectedMainGoal(position: Int) { this.position = position }
        override fun getSelectedGoalPosition() = position
        override fun clearMainGoalText() {}
        override fun setMainGoalText(text: String) {}
        override fun setMainGoalDescription(text: String?) {}
        override fun setMandatoryQuestionnaire(enabled: Boolean) { questionnaire = enabled }
        override fun showQuestionnaire() {}
    }

    private fun idle() = repeat(40) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(5)
    }

    @Test
    fun savingReplacesTheGoalKeepsTheNoteAndStoresTheQuestionnaireOff() {
        val database = TestDatabase.open()
        VelratoAppBase.prefs.preferences.edit().putInt("profile.userid", 77).putBoolean("feature.enable_questionnaires", true).apply()
        database.execSQL("INSERT INTO club_goal (club_id, goal_id, technical_value, enabled, name, ord) VALUES (5, 1, 'LOSE_WEIGHT', 1, 'Lose weight', 1), (5, 2, 'GAIN_MUSCLE', 1, 'Gain muscle', 2)")
        val providers = CoachProviders(CommonInjector.applicationComponent)
        val client = CoachClient(memberId = 9, clubId = 5)
        providers.coachClientDataMapper().apply { save(client); select(client) }
        runBlocking {
            val factory = providers.medicalInfoFactory()
            ReplaceMedicalInfo(
                listOf(factory.create(MedicalInfoType.MAIN_GOAL, "LOSE_WEIGHT", 80).apply { guid = "1" }, factory.create(MedicalInfoType.MANDATORY_INTAKE, "1", 80)),
                MedicalInfoMapper()
            ).execute()
        }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val screen = ScreenProviders(CommonInjector.applicationComponent, activity)
        val shown = Shown()
        val presenter = IntakePresenter().apply {
            model = IntakeModel().also { it.medicalInfoRepository = providers.medicalInfoRepository(); it.dataMapper = providers.medicalInfoDataMapper() }
            navigator = screen.navigator()
            factory = providers.medicalInfoFactory()
            goalInteractor = GoalRetrieveInteractor()
            clientGoalInteractor = CoachClientGoalInteractor().also { it.medicalInfoRepository = providers.medicalInfoRepository(); it.goalRetrieveInteractor = GoalRetrieveInteractor() }
            analyticsInteractor = screen.analyticsInteractor()
            view = shown
        }

        presenter.onViewResumed()
        idle()
        assertEquals(1, shown.position)
        assertEquals(true, shown.questionnaire)

        shown.position = 2
        presenter.mandatoryQuestionnaire = false
        presenter.mainGoalExtraInfo = "Run 5 km by June"
        presenter.onSaveButtonPressed()
        idle()

        assertTrue(activity.isFinishing)
        val repository = providers.medicalInfoRepository()
        runBlocking {
            assertEquals("GAIN_MUSCLE", repository.findMainGoalForSelectedClient()!!.value)
            assertEquals(listOf("LOSE_WEIGHT"), repository.findDeleted().map { it.value })
            assertEquals("0", repository.findMandatoryIntakeForSelectedClient()!!.value)
            assertEquals("Run 5 km by June", repository.findMainGoalDescriptionForSelectedClient()!!.value)
        }
    }
}
