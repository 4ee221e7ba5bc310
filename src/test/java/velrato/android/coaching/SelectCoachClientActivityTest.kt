/*
 * Tests the client picker in single and multi mode with two stored clients: Ann, a pro client with
 * user 31, and Bo, who has no user id. open() passes the mode as an intent extra and waits until
 * both rows are bound. The row helpers force a layout on the RecyclerView so its child views exist
 * and can be read or clicked. The single-mode tests check the selected-client preferences written
 * on a tap. The multi-mode test checks the ticked list, the removal strip and the users returned
 * in the result intent.
 */
package velrato.android.coaching

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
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
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.TestDatabase
import velrato.android.common.domain.model.gender.Gender
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.data.injection.component.CoachProviders
import velrato.android.virtuagym.presentation.screen.coach.client.select.view.SelectCoachClientActivity
import velrato.android.virtuagym.pro.duplex.R
import java.time.Duration
import java.util.Date

/**
 * The coach picks clients: one, which becomes the selected client (as the AI coach's chat asks),
 * or several, whose users go back to the caller.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class SelectCoachClientActivityTest {

    private lateinit var ann: CoachClient
    private lateinit var bo: CoachClient

    /**
     * Opens a fresh test database before each test and saves both clients. Only Ann gets a user
     * id, an avatar and premium.
     */
    @Before
    fun storeClients() {
        TestDatabase.open()
        val dataMapper = CoachProviders(CommonInjector.applicationComponent).coachClientDataMapper()
        ann = CoachClient(memberId = 9, userId = 31, clubId = 5, firstName = "Ann", lastName = "Smit", avatar = "ann.png", isPremium = true)
        bo = CoachClient(memberId = 10, clubId = 5, firstName = "Bo", lastName = "Lee")
        dataMapper.save(ann)
        dataMapper.save(bo)
    }

    /**
     * The mode travels as an intent extra. After setup, the helper polls until exactly two rows
     * are bound.
     */
    private fun open(single: Boolean): SelectCoachClientActivity {
        val intent = Intent(VelratoAppBase.instance, SelectCoachClientActivity::class.java)
            .putExtra(SelectCoachClientActivity.EXTRA_SINGLE_SELECTION_MODE, single)
        val controller = Robolectric.buildActivity(SelectCoachClientActivity::class.java, intent)
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        return controller.setup().visible().get().also { activity -> idle { activity.rows().size == 2 } }
    }

    /**
     * At most 100 rounds of 20 ms looper time plus a 10 ms sleep, stopping as soon as done()
     * holds.
     */
    private fun idle(done: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(10)
        }
    }

    /**
     * Measuring and laying the list out at 1080×1920 makes the RecyclerView bind child views,
     * which a test has no real screen to do. Only bound children are read, so a row that is
     * filtered out is missing from the result.
     */
    private fun SelectCoachClientActivity.rows(): List<String> {
        val list = findViewById<RecyclerView>(R.id.clientList)!!
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<android.widget.TextView>(R.id.clientName)!!.text.toString() }
    }

    /**
     * Calls rows() only for its layout pass, then returns the bound row views in their on-screen
     * order.
     */
    private fun SelectCoachClientActivity.rowViews(): List<android.view.View> {
        val list = findViewById<RecyclerView>(R.id.clientList)!!
        rows()
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * first() throws if no bound row shows the name. The looper is idled so the click's effects
     * settle before the caller checks them.
     */
    private fun SelectCoachClientActivity.tapRow(name: String) {
        rowViews()
            .first { it.findViewById<android.widget.TextView>(R.id.clientName)!!.text.toString() == name }
            .performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aTappedClientBecomesTheSelectedClient() {
        // Bo is selected before the screen opens, so his row should carry the check mark.
        CoachProviders(CommonInjector.applicationComponent).coachClientDataMapper().select(bo)
        val activity = open(single = true)
        // Ann Smit comes before Bo Lee in the list.
        assertEquals(listOf("Ann Smit", "Bo Lee"), activity.rows())
        // The client selected before carries the check mark.
        assertEquals(listOf(false, true), activity.rowViews().map { it.findViewById<android.view.View>(R.id.checkmarkIcon)!!.visibility == android.view.View.VISIBLE })
        // The pro client carries the pro badge.
        assertEquals(listOf(true, false), activity.rowViews().map { it.findViewById<android.view.View>(R.id.proBadge)!!.visibility == android.view.View.VISIBLE })

        // The search keeps the clients whose name holds the query.
        activity.binding.searchBar.editText.setText("lee")
        // The lowercase query "lee" is expected to match Bo "Lee" and not Ann "Smit".
        idle { activity.rows() == listOf("Bo Lee") }
        assertEquals(listOf("Bo Lee"), activity.rows())
        // Clearing the query is expected to bring both rows back.
        activity.binding.searchBar.editText.setText("")
        idle { activity.rows().size == 2 }

        activity.tapRow("Ann Smit")

        assertTrue(activity.isFinishing)
        // A single-mode tap finishes with RESULT_OK and writes Ann's local member id, first name
        // and picture to the preferences.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val prefs = VelratoAppBase.prefs
        assertEquals(ann.localMemberId!!.toInt(), prefs.getInt("selected_coach_client.local_member_id", -1))
        assertEquals("Ann", prefs.getStringOrDefault("selected_coach_client.first_name", ""))
        assertEquals("ann.png", prefs.getStringOrDefault("selected_coach_client.picture", ""))
    }

    @Test
    fun aClientWithoutGenderOrBirthdayDoesntKeepThoseOfTheClientSelectedBefore() {
        // Ann gets a gender and a birth date of Date(0), the epoch, so that her pick leaves both
        // keys in the preferences.
        ann.gender = Gender.FEMALE
        ann.birthDate = Date(0)
        CoachProviders(CommonInjector.applicationComponent).coachClientDataMapper().save(ann)
        open(single = true).tapRow("Ann Smit")
        // FEMALE is stored as "f".
        assertEquals("f", VelratoAppBase.prefs.getStringOrDefault("selected_coach_client.gender", ""))

        // A new screen is opened to pick Bo, who has no gender or birthday.
        open(single = true).tapRow("Bo Lee")

        val prefs = VelratoAppBase.prefs
        assertEquals("Bo", prefs.getStringOrDefault("selected_coach_client.first_name", ""))
        // Both keys are removed, not left over from Ann.
        assertFalse(prefs.preferences.contains("selected_coach_client.gender"))
        assertFalse(prefs.preferences.contains("selected_coach_client.birthday"))
    }

    @Test
    fun tickedClientsWithAnAccountGoBackOnContinue() {
        // In multi mode, the selected clients also show in a strip.
        val activity = open(single = false)
        val strip = activity.binding.selectedClientsList

        // Continue with no client ticked only says that one is needed.
        activity.binding.fabContinue.performClick()
        // Continue with nothing ticked keeps the screen open and shows the snackbar instead.
        assertFalse(activity.isFinishing)
        assertTrue(activity.snackbar!!.isShownOrQueued)

        activity.tapRow("Ann Smit")
        activity.tapRow("Bo Lee")
        // Both taps tick, so the strip adapter holds two clients and every selection item in the
        // presenter state is selected.
        assertEquals(2, activity.selectedClientAdapter.itemCount)
        assertTrue(activity.presenter.state.selection.items.all { it.isSelected })
        // A ticked client stays ticked in a search's results.
        activity.binding.searchBar.editText.setText("lee")
        idle { activity.rows() == listOf("Bo Lee") }
        // The one row left by the search keeps Bo's tick.
        assertTrue(activity.rowViews().single().findViewById<android.widget.CheckBox>(R.id.checkbox)!!.isChecked)
        activity.binding.searchBar.editText.setText("")
        idle { activity.rows().size == 2 }

        // Taking Ann off in the strip unticks her in the list too.
        strip.measure(0, 0)
        // The strip is laid out by hand, as the list is, so its child views exist. Child 0 is Ann,
        // the first client ticked.
        strip.layout(0, 0, 1080, 200)
        // Removing Ann in the strip leaves only Bo there.
        strip.getChildAt(0).findViewById<android.view.View>(R.id.removeSelectedClient)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Bo Lee"), activity.selectedClientAdapter.items.map { it.client.displayName() })
        // Tapping Ann again ticks her once more, so she is among the clients sent back on
        // continue.
        activity.tapRow("Ann Smit")

        activity.binding.fabContinue.performClick()

        // The result is a serializable list of UserWeight under "extra_selected_users".
        assertTrue(activity.isFinishing)
        @Suppress("UNCHECKED_CAST")
        val users = shadowOf(activity).resultIntent.getSerializableExtra("extra_selected_users") as List<UserWeight>
        // Bo has no account of his own, so only Ann's user goes back.
        assertEquals(listOf(31L), users.map { it.mUserId })
    }
}
