package velrato.android.features.devices.fitzone

import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import okhttp3.Credentials
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import kotlinx.coroutines.runBlocking
import org.junit.After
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
import velrato.android.PrefsTestApp
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.TestDatabase
import velrato.android.common.domain.sync.worker.signIn
import velrato.android.features.devices.presentation.widget.fitzone.selection.model.ZoneItem
import velrato.android.features.devices.presentation.widget.fitzone.selection.view.FitzoneSelectionBottomSheetContent
import velrato.android.features.devices.presentation.widget.fitzone.selection.view.FitzoneSelectionBottomSheetFragment
import velrato.android.virtuagym.pro.duplex.R
import velrato.stubs.server.StandInServer
import java.time.Duration

/** Picking the club's Fitzone zone in its sheet, with the zones the Fitzone service has. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class FitzoneSelectionTest {

    private val server = StandInServer().start()
    /**
     * Holds picked ZoneItems and the "dismissed" marker in call order, so tests can assert exactly
     * which callbacks fired.
     */
    private val picked = mutableListOf<Any>()
    private val listener = object : FitzoneSelectionBottomSheetContent.Listener {
        override fun onZoneSelected(zone: ZoneItem) { picked += zone }
        override fun onDismissed() { picked += "dismissed" }
    }

    @Before
    fun signInToTheClub() {
        TestDatabase.open()
        server.addAccount("anna@example.org", "secret")
        VelratoAppBase.prefs.putString("server_url", server.url)
        signIn("anna@example.org", "secret")
        // Club 12 matches the club id in the URL used by putZone.
        VelratoAppBase.prefs.preferences.edit().putLong("profile.primary_club", 12).apply()
    }

    @After
    fun stop() = server.stop()

    /**
     * Each round advances the main looper by 50 ms of virtual time and sleeps 10 ms of real time,
     * so work on other threads can finish. After 20 s the final assert fails with "timed out".
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end && !done()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        assertTrue("timed out", done())
    }

    private fun showSheet(selectedZoneId: Long?): FitzoneSelectionBottomSheetFragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The activity gets an AppCompat theme before the sheet inflates its views in it.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        val sheet = FitzoneSelectionBottomSheetFragment().also {
            it.listener = listener
            it.selectedZoneId = selectedZoneId
        }
        sheet.show(activity.supportFragmentManager, "fitzone")
        // show() only schedules the transaction. Idling the main looper runs it, so requireView()
        // works afterwards.
        shadowOf(Looper.getMainLooper()).idle()
        return sheet
    }

    private fun putZone(json: String) {
        val request = Request.Builder().url(server.url + "services/fitzone/clubs/12/zones")
            .header("Authorization", Credentials.basic("anna@example.org", "secret"))
            .put(json.toRequestBody("application/json".toMediaType())).build()
        OkHttpClient().newCall(request).execute().close()
    }

    @Test
    fun `the club's zones show with the chosen one first and a tap picks one`() {
        putZone("""{"id":1,"name":"Cardio","connected_clients":0}""")
        putZone("""{"id":2,"name":"Spinning","connected_clients":4}""")
        val sheet = showSheet(selectedZoneId = 2)
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.fitzone_zone_item_recycler_view)!!
        // Waits for both the adapter count and the laid-out children, because the assertions below
        // read the child views.
        waitFor { list.adapter!!.itemCount == 2 && list.childCount == 2 }

        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        fun text(row: View, id: Int) = row.findViewById<android.widget.TextView>(id)!!.text.toString()
        // Compared as a set, so row order does not matter here; order is checked through the
        // interactor below. The user count is shown as "<n> users".
        assertEquals(setOf("Cardio" to "0 users", "Spinning" to "4 users"), rows.map { text(it, R.id.name) to text(it, R.id.amount_of_users) }.toSet())
        assertEquals(View.GONE, sheet.requireView().findViewById<View>(R.id.loader)!!.visibility)
        // The chosen zone comes first.
        val content = sheet.requireView().findViewById<FitzoneSelectionBottomSheetContent>(R.id.content)!!
        // Asking the interactor with selected id 2 puts Spinning (id 2) ahead of Cardio.
        assertEquals(listOf("Spinning", "Cardio"), runBlocking { content.presenter.zoneItemInteractor.getZones(2) }.map { it.name })

        rows.first { text(it, R.id.name) == "Cardio" }.performClick()
        // The tap reports only the Cardio item, with id 1 and 0 users, and no dismissal.
        assertEquals(listOf<Any>(ZoneItem(1, "Cardio", 0)), picked)
    }

    @Test
    fun `OK with no zone chosen picks nothing, before and after the zones load`() {
        putZone("""{"id":1,"name":"Cardio","connected_clients":0}""")
        val sheet = showSheet(selectedZoneId = null)
        val ok = sheet.requireView().findViewById<View>(R.id.ok)!!
        ok.performClick()
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.fitzone_zone_item_recycler_view)!!
        waitFor { list.adapter!!.itemCount == 1 }
        ok.performClick()
        assertEquals(emptyList<Any>(), picked)
    }

    @Test
    fun `a sheet brought back with its recreated screen closes`() {
        val first = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        first.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        FitzoneSelectionBottomSheetFragment().also { it.listener = listener }.show(first.get().supportFragmentManager, "fitzone")
        shadowOf(Looper.getMainLooper()).idle()
        val saved = Bundle()
        // Saves the first activity's state while the sheet is showing, so the second activity is
        // restored with it.
        first.pause().stop().saveInstanceState(saved)

        val second = Robolectric.buildActivity(FragmentActivity::class.java)
        second.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        second.setup(saved)
        shadowOf(Looper.getMainLooper()).idle()

        // After restoring, no fragment with the "fitzone" tag remains.
        assertNull(second.get().supportFragmentManager.findFragmentByTag("fitzone"))
    }

    @Test
    fun `a refused request shows the error instead of the zones`() {
        // With club 13 and the server stopped, the zone request cannot succeed.
        VelratoAppBase.prefs.preferences.edit().putLong("profile.primary_club", 13).apply()
        server.stop()
        val sheet = showSheet(selectedZoneId = null)
        val error = sheet.requireView().findViewById<View>(R.id.zone_item_error_view)!!
        waitFor { error.visibility == View.VISIBLE }

        // Once the error shows, the loader is hidden.
        assertEquals(View.GONE, sheet.requireView().findViewById<View>(R.id.loader)!!.visibility)
        sheet.requireView().findViewById<View>(R.id.cancel)!!.performClick()
        // Cancel reports a dismissal and no zone.
        assertEquals(listOf<Any>("dismissed"), picked)
    }
}
