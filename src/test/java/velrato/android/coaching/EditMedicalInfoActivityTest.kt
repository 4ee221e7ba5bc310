/*
 * Tests the medical-info edit screen with a selected client in a fresh test database. Each test
 * first stores entries through store(), where a guid marks an entry the server already has and no
 * guid marks an unsynced, dirty one. It then opens the screen and edits views found through Views.
 * It saves through the menu handler and waits until the activity finishes. The checks compare the
 * repository's stored entries and its deleted list, where an entry is expected only when it had a
 * guid.
 */
package velrato.android.coaching

import android.app.AlertDialog
import android.os.Looper
import android.view.MenuItem
import android.widget.EditText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import velrato.android.PrefsTestApp
import velrato.android.coaching.domain.db.medical.operation.ReplaceMedicalInfo
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoMapper
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoType
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.db.TestDatabase
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.data.injection.component.CoachProviders
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.view.EditMedicalInfoActivity
import velrato.android.virtuagym.presentation.widget.spinner.MultiSelectSpinner
import velrato.android.virtuagym.pro.duplex.R
import java.time.Duration

/**
 * The coach edits the selected client's medical info: the screen shows what is stored, and saving
 * writes the changes for the next sync and closes the screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class EditMedicalInfoActivityTest {

    private lateinit var providers: CoachProviders

    /**
     * Runs before each test. It opens the test database, sets user id 77, and saves and selects
     * client Ann (member 9, user 31, club 5). Every "ForSelectedClient" read depends on this
     * selection.
     */
    @Before
    fun selectClient() {
        TestDatabase.open()
        VelratoAppBase.prefs.preferences.edit().putInt("profile.userid", 77).apply()
        providers = CoachProviders(CommonInjector.applicationComponent)
        val client = CoachClient(memberId = 9, userId = 31, clubId = 5, firstName = "Ann")
        providers.coachClientDataMapper().apply { save(client); select(client) }
    }

    private fun store(type: MedicalInfoType, value: String, guid: String? = null) = runBlocking {
        // An entry with a guid is stored clean, as if already synced, and one without a guid is
        // stored dirty. For example, store(INJURY, "knee", "1") gives a clean entry, while
        // store(INJURY, "climbing finger") gives a dirty one.
        val info = providers.medicalInfoFactory().create(type, value, 80).apply { this.guid = guid; dirty = guid == null }
        ReplaceMedicalInfo(listOf(info), MedicalInfoMapper()).execute()
    }

    private fun open(): EditMedicalInfoActivity {
        val controller = Robolectric.buildActivity(EditMedicalInfoActivity::class.java)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        // The done check always returns false, so this always runs the full 30 rounds, about 600
        // ms of looper time, to let the screen load what is stored.
        return controller.setup().get().also { idle(times = 30) { false } }
    }

    /**
     * Polls up to times rounds of 20 ms looper time plus a 10 ms sleep, and returns as soon as
     * done() is true. If done() never turns true, it returns quietly after the last round, and the
     * test's own asserts report the failure.
     */
    private fun idle(times: Int = 100, done: () -> Boolean) {
        repeat(times) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(10)
        }
    }

    /**
     * The save handler is called with a fake menu item, then the helper waits until the activity
     * is finishing.
     */
    private fun save(activity: EditMedicalInfoActivity) {
        activity.onOptionsItemSelected(RoboMenuItem(R.id.menu_save) as MenuItem)
        idle { activity.isFinishing }
    }

    @Test
    fun storedInfoIsShownAndTheCoachesChangesAreSaved() {
        // The knee has a server guid, and the climbing-finger injury has none. The climbing-finger
        // entry is neither shown as selected nor kept after saving.
        store(MedicalInfoType.INJURY, "knee", guid = "1")
        store(MedicalInfoType.INJURY, "climbing finger")
        store(MedicalInfoType.EMERGENCY_CONTACT_NAME, "Bo Lee", guid = "2")
        val activity = open()
        val binding = activity.binding()

        // The stored lowercase value "knee" is expected to appear as the label "Knee".
        assertEquals(listOf("Knee"), binding.injuriesSpinner.selectedStrings)
        assertEquals("Bo Lee", binding.editEmergencyContact.text.toString())

        // Back is added to the knee, and the phone number is typed.
        binding.injuriesSpinner.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Clicks list position 4 in the multi-select dialog, which the later assert expects to be
        // "back".
        shadowOf(dialog.listView).performItemClick(4)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Lets the dialog's confirm handler reach the spinner before the phone field is typed into
        // and saved.
        shadowOf(Looper.getMainLooper()).idle()
        binding.editEmergencyPhone.setText("0612345678")
        save(activity)

        assertTrue(activity.isFinishing)
        assertTrue(activity.presenter.analyticsInteractor.reportedEvents.any { it.name == AnalyticsEvent.ACTION_CLIENT_MEDICAL_STATUS_SAVE_CLICKED.eventName })
        val repository = providers.medicalInfoRepository()
        runBlocking {
            val injuries = repository.findInjuriesForSelectedClient()
            // Both selected injuries are rewritten as new entries. Each is dirty, has no guid, and
            // carries user 77 from the preferences and member 9 from the selected client.
            assertEquals(setOf("back", "knee"), injuries.map { it.value }.toSet())
            assertTrue(injuries.all { it.dirty && it.guid == null && it.userId == 77 && it.memberId == 9L })
            // The replaced knee that the server has goes to the server as a deletion.
            assertTrue("knee" in repository.findDeleted().map { it.value })
            assertEquals("0612345678", repository.findEmergencyContactPhoneForSelectedClient()!!.value)
        }
    }

    @Test
    fun aClearedFieldIsDeletedOnTheServerOnlyWhenTheServerHasIt() {
        // The contact name has a guid and the phone does not, so clearing both shows the two cases
        // side by side. The injury note with guid "3" is not edited.
        store(MedicalInfoType.EMERGENCY_CONTACT_NAME, "Bo Lee", guid = "2")
        store(MedicalInfoType.EMERGENCY_PHONE_NUMBER, "0612345678")
        store(MedicalInfoType.INJURY_EXTRA_INFO, "Sore since May", guid = "3")
        val activity = open()
        val binding = activity.binding()

        binding.editEmergencyContact.setText("")
        binding.editEmergencyPhone.setText("")
        save(activity)

        val repository = providers.medicalInfoRepository()
        runBlocking {
            // Both cleared fields are gone from the store. Only "Bo Lee", which had guid "2", is
            // queued as a deletion; the phone without a guid leaves no trace.
            assertNull(repository.findEmergencyContactForSelectedClient())
            assertNull(repository.findEmergencyContactPhoneForSelectedClient())
            assertEquals(listOf("Bo Lee"), repository.findDeleted().map { it.value })
            // The untouched description stays as it was.
            assertEquals(false, repository.findInjuriesDescriptionForSelectedClient()!!.dirty)
        }
    }

    private fun EditMedicalInfoActivity.binding() = Views(this)

    /**
     * Each view is looked up by id, and `!!` makes a test fail at once if a view is missing from
     * the layout.
     */
    private class Views(activity: EditMedicalInfoActivity) {
        val injuriesSpinner: MultiSelectSpinner = activity.findViewById<MultiSelectSpinner>(R.id.injuriesSpinner)!!
        val editEmergencyContact: EditText = activity.findViewById<EditText>(R.id.editEmergencyContact)!!
        val editEmergencyPhone: EditText = activity.findViewById<EditText>(R.id.editEmergencyPhone)!!
    }
}
