/*
 * Runs the edit-intake screen against a test database and checks what saving writes to the
 * medical-info store. The test first seeds the logged-in user, two club goals, a selected client
 * and that client's stored main goal and mandatory-intake flag. It then builds the activity and
 * checks the spinner and switch. It changes the goal, switch and note, and saves through the menu
 * handler. Last, it reads the results back through the repository that serves the selected client.
 */
package velrato.android.coaching

import android.os.Looper
import android.view.MenuItem
import android.widget.EditText
import android.widget.Spinner
import android.widget.Switch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import velrato.android.PrefsTestApp
import velrato.android.coaching.domain.db.medical.operation.ReplaceMedicalInfo
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoMapper
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoType
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.TestDatabase
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.data.injection.component.CoachProviders
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.view.EditIntakeActivity
import velrato.android.virtuagym.pro.duplex.R
import java.time.Duration

/**
 * The coach edits the selected client's intake: the main goal is replaced, the goal note kept, and
 * the mandatory questionnaire stored as on or off.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class EditIntakeActivityTest {

    /**
     * Advances the main looper 20 ms at a time, 40 times, giving 800 ms of looper time in all, and
     * sleeps 5 ms per round so work on other threads can post its results back before the next
     * round.
     */
    private fun idle() = repeat(40) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(5)
    }

    @Test
    fun savingReplacesTheGoalKeepsTheNoteAndStoresTheQuestionnaireOff() {
        val database = TestDatabase.open()
        // The user id 77 and the questionnaire feature flag are written before the activity is
        // built, so they are already in the preferences when the screen starts.
        VelratoAppBase.prefs.preferences.edit().putInt("profile.userid", 77).putBoolean("feature.enable_questionnaires", true).apply()
        // Two enabled goals for club 5, with ord 1 and 2, in the order the spinner is expected to
        // list them after its leading "No goal" entry.
        database.execSQL("INSERT INTO club_goal (club_id, goal_id, technical_value, enabled, name, ord) VALUES (5, 1, 'LOSE_WEIGHT', 1, 'Lose weight', 1), (5, 2, 'GAIN_MUSCLE', 1, 'Gain muscle', 2)")
        val providers = CoachProviders(CommonInjector.applicationComponent)
        val client = CoachClient(memberId = 9, clubId = 5)
        // The client is saved and then selected, because the repository reads that follow all go
        // through the selected client.
        providers.coachClientDataMapper().apply { save(client); select(client) }
        runBlocking {
            val factory = providers.medicalInfoFactory()
            // The main goal carries guid "1", which is why the replaced goal is later expected
            // among the deleted entries; the intake flag "1" is what makes the switch start
            // checked.
            ReplaceMedicalInfo(
                listOf(factory.create(MedicalInfoType.MAIN_GOAL, "LOSE_WEIGHT", 80).apply { guid = "1" }, factory.create(MedicalInfoType.MANDATORY_INTAKE, "1", 80)),
                MedicalInfoMapper()
            ).execute()
        }
        val controller = Robolectric.buildActivity(EditIntakeActivity::class.java)
        // The theme is set on the activity before setup() creates it, so its layout inflates under
        // an AppCompat theme.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        val activity = controller.setup().get()
        idle()
        val goals = activity.findViewById<Spinner>(R.id.goalSpinner)!!
        val questionnaire = activity.findViewById<Switch>(R.id.questionnaireSwitch)!!

        // Position 0 is "no goal"; the client's goal is selected.
        assertEquals(listOf("No goal", "Lose weight", "Gain muscle"), (0 until goals.count).map { goals.getItemAtPosition(it) })
        // Position 1 is "Lose weight", which matches the stored LOSE_WEIGHT goal.
        assertEquals(1, goals.selectedItemPosition)
        assertTrue(questionnaire.isShown && questionnaire.isChecked)

        // Position 2 is "Gain muscle", which is stored as GAIN_MUSCLE once saved.
        goals.setSelection(2)
        // Clicking turns the checked switch off, which the store later holds as "0".
        questionnaire.performClick()
        activity.findViewById<EditText>(R.id.goalDescription)!!.setText("Run 5 km by June")
        // The save handler is called directly with a fake menu item, since no toolbar is clicked
        // in this test.
        activity.onOptionsItemSelected(RoboMenuItem(R.id.menu_save) as MenuItem)
        idle()

        assertTrue(activity.isFinishing)
        val repository = providers.medicalInfoRepository()
        runBlocking {
            assertEquals("GAIN_MUSCLE", repository.findMainGoalForSelectedClient()!!.value)
            // The old goal had a guid, so it is kept as a deleted entry rather than dropped.
            assertEquals(listOf("LOSE_WEIGHT"), repository.findDeleted().map { it.value })
            assertEquals("0", repository.findMandatoryIntakeForSelectedClient()!!.value)
            assertEquals("Run 5 km by June", repository.findMainGoalDescriptionForSelectedClient()!!.value)
        }
    }
}
