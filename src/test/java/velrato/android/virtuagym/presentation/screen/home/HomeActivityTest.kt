/*
 * Launches HomeActivity through the package's launch intent, against a test database and prefs
 * that name a user and a primary club. storeClubScreen enables the custom home screen, sets three
 * items per row, and writes tiles and banners with blocking inserts before the launch, so the
 * first load already sees them. Loading finishes off the main thread, so idle advances the main
 * looper in small steps and polls a condition. The tests then inspect the RecyclerView's view
 * holders, the intents the activity starts, and the analytics events the presenter reports.
 */
package velrato.android.virtuagym.presentation.screen.home

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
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
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.db.TestDatabase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.db.banner.BannerDataMapper
import velrato.android.common.domain.db.navigationitem.NavigationItemDataMapper
import velrato.android.common.domain.model.banner.Banner
import velrato.android.common.domain.model.club.navigationitem.NavigationItem
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenTileItem
import velrato.android.virtuagym.presentation.screen.home.custom.view.CustomHomeScreenItemBannerDelegateAdapter
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.screen.scanner.QrCaptureActivity
import velrato.android.virtuagym.pro.duplex.R
import java.time.Duration
import java.util.concurrent.TimeUnit

/**
 * The launcher shows the club's home screen from the club data the club sync stored: its tiles
 * and its banners, rebuilt after each finished sync, and a tap on a tile or banner follows its link.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class HomeActivityTest {

    @Before
    fun signIn() {
        TestDatabase.open()
        // apply updates the in-memory SharedPreferences at once, so the activity built later in
        // the test already sees user 77 and club 5.
        VelratoAppBase.prefs.preferences.edit().putInt("profile.userid", 77).putLong("profile.primary_club", 5).apply()
    }

    /**
     * By default a tile is visible to everyone and not deleted, and its image path is
     * tiles/<id>.png. The order argument, not the list position, sets the sequence: the first test
     * stores Schedule (2) before Scanner (1) and expects Scanner first.
     */
    private fun tile(id: Long, label: String, order: Int, link: String, visibility: NavigationItem.Visibility = NavigationItem.Visibility.EVERYONE, deleted: Boolean = false) =
        NavigationItem(id, 5, true, label, order, "tiles/$id.png", "336699", visibility, link, null, deleted)

    private fun banner(id: Long, title: String, link: String, validTill: Timestamp? = null) =
        Banner(id, title, "banners/$id.png", null, link, null, null, validTill, 5, null, false, Timestamp(1_700_000_000L + id, TimeUnit.SECONDS), Timestamp.now())

    private fun storeClubScreen(tiles: List<NavigationItem>, banners: List<Banner>) {
        VelratoAppBase.prefs.putBoolean("feature.enable_custom_homescreen", true)
        // In this putInt the value comes before the key; the 3 is the span count that the tests
        // read back from the GridLayoutManager.
        VelratoAppBase.prefs.putInt(3, "primary_club.items_per_row")
        // toBlocking().value() waits for each RxJava Single, so the rows are stored before the
        // activity is built.
        NavigationItemDataMapper().insertNavigationItems(tiles).toBlocking().value()
        BannerDataMapper().insertBanners(banners).toBlocking().value()
    }

    private fun launch(): HomeActivity {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // Checking the launch intent's component shows HomeActivity is the package's launcher
        // entry, not just a class built directly.
        assertEquals(HomeActivity::class.java.name, launch.component!!.className)
        // Waits until the adapter holds at least one item, meaning the first load has arrived. If
        // it never does, the wait ends after its rounds and the test's own assertions fail.
        return Robolectric.buildActivity(HomeActivity::class.java, launch).setup().get().also { idle { it.list().adapter!!.itemCount > 0 } }
    }

    private fun idle(done: () -> Boolean) {
        // At most 100 rounds, each advancing 20 ms of looper time and sleeping 10 ms of real time,
        // so about a second of real waiting. It returns as soon as done() is true. The real sleep
        // lets background threads post their results to the main looper.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(10)
        }
    }

    private fun HomeActivity.list() = findViewById<RecyclerView>(R.id.list)!!

    private fun HomeActivity.tileTitles(): List<String> {
        val list = list()
        // Only laid-out children that contain a tile_title view are counted, so the header and
        // banner rows drop out.
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tile_title)?.text?.toString() }
    }

    /**
     * Reads the tiles from the home screen's model items rather than from the views, so off-screen
     * tiles count too.
     */
    private fun HomeActivity.tileItems() = homeScreen()!!.items.filterIsInstance<CustomHomeScreenTileItem>()

    @Test
    fun theLauncherShowsTheClubsTilesAndBanners() {
        storeClubScreen(
            listOf(
                tile(2, "Schedule", 2, "fitapp://app.fitapp.example/fitness/club/schedule"),
                tile(1, "Scanner", 1, "fitapp://app.fitapp.example/fitness/qrscanner"),
                tile(3, "Old tile", 3, "https://example.org", deleted = true),
                tile(4, "Pro only", 4, "https://example.org", NavigationItem.Visibility.PRO_MEMBERS)
            ),
            listOf(banner(41, "Summer deal", ""), banner(42, "Gone", "", validTill = Timestamp(1_000L, TimeUnit.SECONDS)))
        )
        val activity = launch()
        assertEquals(Lifecycle.State.RESUMED, activity.lifecycle.currentState)

        // The header, the member's two tiles in their order, and the pager with the valid banner.
        assertEquals(listOf("Scanner", "Schedule"), activity.tileTitles())
        // Span count 3 comes from the items-per-row pref set in storeClubScreen.
        assertEquals(3, (activity.list().layoutManager as GridLayoutManager).spanCount)
        // Position 3 follows the header (0) and the two shown tiles (1 and 2). The deleted tile
        // and the pro-members tile are left out. Banner 42's validTill of 1000 seconds is long
        // past, so only "Summer deal" reaches the pager.
        val bannerHolder = activity.list().findViewHolderForAdapterPosition(3) as CustomHomeScreenItemBannerDelegateAdapter.ViewHolder
        assertEquals(listOf("Summer deal"), bannerHolder.banners.map { it.bannerTitle })

        // A tap on the scanner tile opens the scanner.
        activity.list().findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.view.View>(R.id.tile)!!.performClick()
        // Position 1 is the Scanner tile; its fitapp /fitness/qrscanner link resolves to
        // QrCaptureActivity.
        assertEquals(QrCaptureActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The same click must also report a tile-click analytics event through the presenter's
        // analytics interactor.
        assertTrue(activity.homeScreen()!!.presenter.analyticsInteractor.reportedEvents.any { it.name == AnalyticsEvent.ACTION_CHS_TILE_CLICK.eventName })
    }

    @Test
    fun withoutAClubDesignTheDefaultTilesFollowTheClubsFeatures() {
        // No club screen is stored here, so the launch shows the default tiles. With these two
        // features off, the scanner and myservices tiles must be missing while club and
        // progresstracker remain.
        VelratoAppBase.prefs.putBoolean("feature.enable_qrcodes", false)
        VelratoAppBase.prefs.putBoolean("feature.enable_club_account_info", false)
        val activity = launch()

        // substringAfter keeps the text after "/fitness/", so ".../fitness/qrscanner" becomes
        // "qrscanner"; a link without that segment is kept whole.
        val links = activity.tileItems().map { it.link.substringAfter("/fitness/") }
        assertTrue(links.toString(), "club" in links && "progresstracker" in links)
        assertTrue(links.toString(), "qrscanner" !in links && "myservices" !in links)
        assertEquals(3, (activity.list().layoutManager as GridLayoutManager).spanCount)
    }

    @Test
    fun aFinishedSyncRebuildsTheScreenFromWhatTheSyncStored() {
        val activity = launch()
        assertTrue("Yoga" !in activity.tileItems().map { it.title })
        // These rows are written after launch, so the tile can appear only through the reload that
        // the sync-finished event below triggers.
        storeClubScreen(listOf(tile(1, "Yoga", 1, "fitapp://app.fitapp.example/fitness/qrscanner")), emptyList())
        SyncBus.sendSyncFinished(SyncBus(), CommonSyncTimestampTracker.Options.SYNC)
        idle { activity.tileItems().any { it.title == "Yoga" } }
        // Only Yoga remains after the rebuild, so the default tiles shown before were replaced,
        // not kept alongside it.
        assertEquals(listOf("Yoga"), activity.tileItems().map { it.title })
    }

    @Test
    fun tilesRouteToTheWebshopPartnersAppLinksAndWebPages() {
        val activity = launch()
        val presenter = activity.homeScreen()!!.presenter
        // The domain is set after launch, yet the webshop link on that domain below is expected to
        // become an autologin link, so the value must be read at click time.
        VelratoAppBase.prefs.putString("primary_club.domain", "downtown.fitplatform.example")

        // Clicks a tile with the given link and returns the intent it started. nextStartedActivity
        // removes that intent from Robolectric's queue, so each call sees only its own.
        fun open(link: String, externalUrl: String = ""): Intent {
            presenter.tileItemClicked(CustomHomeScreenTileItem(1, "Tile", link, externalUrl = externalUrl))
            return shadowOf(activity).nextStartedActivity
        }

        // The platform's webshop opens signed in (an autologin link to the shop's page).
        val shop = open("https://downtown.fitplatform.example/webshop/products").data.toString()
        // The shop's path comes back URL-encoded in the url parameter: /webshop/products becomes
        // %2Fwebshop%2Fproducts.
        assertTrue(shop, shop.startsWith("https://downtown.fitplatform.example/user/autologin?") && shop.endsWith("url=%2Fwebshop%2Fproducts"))
        // A link on another host opens unchanged.
        assertEquals("https://calmaudio.example/sleep", open("https://calmaudio.example/sleep").data.toString())
        // A web link on the app's own host opens the app's screen.
        assertEquals(QrCaptureActivity::class.java.name, open("https://app.fitapp.example/fitness/qrscanner").component!!.className)
        // A link given together with the same externalUrl also opens unchanged.
        assertEquals("https://example.org/page", open("https://example.org/page", externalUrl = "https://example.org/page").data.toString())
    }

    @Test
    fun theBannersMoveOnByThemselvesAndATapFollowsTheBannersLink() {
        storeClubScreen(
            emptyList(),
            listOf(banner(41, "One", "fitapp://app.fitapp.example/fitness/qrscanner"), banner(42, "Two", ""), banner(43, "Three", ""))
        )
        val activity = launch()
        // No tiles are stored, so the banner pager sits right after the header, at position 1.
        val holder = activity.list().findViewHolderForAdapterPosition(1) as CustomHomeScreenItemBannerDelegateAdapter.ViewHolder
        assertEquals(0, holder.binding.pager.currentItem)

        val step = Duration.ofMillis(CustomHomeScreenItemBannerDelegateAdapter.AUTO_ADVANCE_MILLIS)
        // One step moves the pager from page 0 to 1. Two more steps go 1 to 2 and then back to 0,
        // so after the last of the three pages it wraps to the first.
        shadowOf(Looper.getMainLooper()).idleFor(step)
        assertEquals(1, holder.binding.pager.currentItem)
        shadowOf(Looper.getMainLooper()).idleFor(step.multipliedBy(2))
        assertEquals(0, holder.binding.pager.currentItem)

        // The newest banner ("Three") is first; "One" links to the scanner.
        assertEquals(listOf("Three", "Two", "One"), holder.banners.map { it.bannerTitle })
        // Jumping without animation, then idling, creates the page fragment for "One" at position
        // 2.
        holder.binding.pager.setCurrentItem(2, false)
        shadowOf(Looper.getMainLooper()).idle()
        // The banner pages are child fragments of the activity's fragments. Matching "\"One\""
        // with its quotes finds the page whose JSON holds exactly that title.
        val page = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .first { it.arguments?.getString("extra_item_json")?.contains("\"One\"") == true }
        page.requireView().findViewById<android.view.View>(R.id.banner_img)!!.performClick()
        // Banner 41's fitapp scanner link is followed to QrCaptureActivity.
        assertEquals(QrCaptureActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
