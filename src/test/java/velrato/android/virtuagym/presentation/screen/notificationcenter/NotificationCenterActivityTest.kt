/*
 * Works NotificationCenterActivity against notifications written straight into a test database
 * with ReplaceNotifications, and reads the table back through stored() to check each row's flags.
 * launch builds the activity and idles the main looper until the adapter has items or the empty
 * state is visible. The read marks are written on another thread, so after a tap the tests poll
 * the stored row for up to ten seconds. The pull test starts TestWorkManager, triggers the refresh
 * listener by reflection, and waits until the refresh indicator turns off.
 */
package velrato.android.virtuagym.presentation.screen.notificationcenter

import android.os.Looper
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.putOnServer
import velrato.android.signedInServer
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.TestDatabase
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.worker.TestWorkManager
import velrato.android.virtuagym.domain.db.notification.operation.ReplaceNotifications
import velrato.android.virtuagym.domain.model.notification.Notification
import velrato.android.virtuagym.domain.model.notification.NotificationMapper
import velrato.android.virtuagym.presentation.screen.notificationcenter.view.NotificationCenterActivity
import velrato.android.virtuagym.presentation.screen.notificationcenter.view.listitem.view.NotificationItemViewHolder
import velrato.android.virtuagym.presentation.screen.scanner.QrCaptureActivity
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * The notification centre lists the stored notifications newest first; a tap marks one read (to
 * be sent with the next sync) and follows its link; a pull syncs them, after which all are marked read.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class NotificationCenterActivityTest {

    @Before
    fun open() {
        TestDatabase.open()
    }

    private fun notification(guid: String, seconds: Long, read: Boolean = false, link: String? = null) =
        Notification(guid, "Text $guid", null, link, read, read, false, Timestamp(seconds, TimeUnit.SECONDS), false)

    private fun launch(): NotificationCenterActivity =
        Robolectric.buildActivity(NotificationCenterActivity::class.java).setup().get().also { activity ->
            repeat(100) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
                // Stops once the first load has shown either rows or the empty state; after 100
                // rounds it gives up and lets the assertions decide.
                if (activity.adapter.itemCount > 0 || activity.binding.emptyState.visibility == View.VISIBLE) return@also
                Thread.sleep(10)
            }
        }

    /**
     * Reads every row of the notification table and keys it by guid. getValue then throws if a
     * guid is missing.
     */
    private fun stored(): Map<String, Notification> =
        MapCursorToEntitiesFunction(NotificationMapper())
            .call(SelectDatabaseOperation(SqlQueryBuilder().from("notification").build()).compute())
            .associateBy { it.guid }

    @Test
    fun aTapMarksTheNotificationReadAndFollowsItsLink() {
        ReplaceNotifications(
            listOf(
                notification("old", 1_700_000_000L, read = true),
                notification("new", 1_700_000_500L, link = "fitapp://app.fitapp.example/fitness/qrscanner")
            )
        ).compute()
        val activity = launch()
        // "new" (…500) comes before "old" (…000): newest first.
        assertEquals(listOf("new", "old"), activity.adapter.dataSet.map { it.guid })
        assertEquals(View.GONE, activity.binding.emptyState.visibility)

        // Measures and lays the list out at 1080×1920 so that view holders exist for
        // findViewHolderForAdapterPosition.
        activity.binding.recyclerView.measure(0, 0)
        activity.binding.recyclerView.layout(0, 0, 1080, 1920)
        val holder = activity.binding.recyclerView.findViewHolderForAdapterPosition(0) as NotificationItemViewHolder
        holder.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(QrCaptureActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The presenter stores the read mark on the IO scheduler: wait for it.
        val end = System.currentTimeMillis() + 10_000
        // Polls the stored row every 10 ms until it is read, or until 10 seconds have passed.
        while (!stored().getValue("new").isRead && System.currentTimeMillis() < end) Thread.sleep(10)
        val new = stored().getValue("new")
        // The tapped row must now be read, seen and dirty.
        assertTrue(new.isRead && new.isSeen && new.isDirty)
    }

    @Test
    fun aTapOnANotificationWithoutALinkMarksItReadAndOpensNothing() {
        ReplaceNotifications(listOf(notification("plain", 1_700_000_000L))).compute()
        val activity = launch()
        activity.binding.recyclerView.measure(0, 0)
        activity.binding.recyclerView.layout(0, 0, 1080, 1920)
        activity.binding.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Without a link, the tap starts no activity, but the row is still expected to become
        // read.
        assertNull(shadowOf(activity).nextStartedActivity)
        val end = System.currentTimeMillis() + 10_000
        while (!stored().getValue("plain").isRead && System.currentTimeMillis() < end) Thread.sleep(10)
        assertTrue(stored().getValue("plain").isRead)
    }

    @Test
    fun withoutNotificationsTheEmptyStateShows() {
        val activity = launch()
        assertEquals(0, activity.adapter.itemCount)
        assertEquals(View.VISIBLE, activity.binding.emptyState.visibility)
    }

    @Test
    fun aPullSyncsTheNotificationsAndThenMarksEveryOneRead() {
        val server = signedInServer()
        TestWorkManager.start(RuntimeEnvironment.getApplication())
        // The server returns "a" as unviewed and unclicked, so it arrives unread.
        server.putOnServer("v1/push_notification", """{"push_notification_guid":"a","notification_text":"New class","viewed":0,"clicked":0,"timestamp":1700000000,"deleted":0}""")
        // "b" is stored as already read.
        ReplaceNotifications(listOf(notification("b", 1_700_000_100L, read = true))).compute()
        val activity = launch()
        // The pull: SwipeRefreshLayout tells its listener, which it keeps to itself.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        // isRefreshing is set first as a real pull would set it; the loop below waits for the
        // activity to turn it off.
        activity.binding.swipeRefreshLayout.isRefreshing = true
        (listener.get(activity.binding.swipeRefreshLayout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        val end = System.currentTimeMillis() + 10_000
        // Stops when the activity clears isRefreshing after the sync, or after 10 seconds.
        while (activity.binding.swipeRefreshLayout.isRefreshing && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // This class has no @After, so the test stops its own server.
        server.stop()
        val all = stored()
        // "a", which arrived unread, must now be read and dirty, while "b", which was already
        // read, must stay not dirty.
        assertTrue(all.getValue("a").isRead && all.getValue("a").isDirty)
        assertTrue(!all.getValue("b").isDirty)
    }
}
