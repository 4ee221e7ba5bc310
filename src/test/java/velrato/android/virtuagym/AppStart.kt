package velrato.android.virtuagym

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.work.WorkManager
import okhttp3.Credentials
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.android.controller.ActivityController
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.prefs.VelratoPrefs
import velrato.android.common.domain.sync.worker.TestWorkManager
import velrato.android.common.domain.sync.worker.awaitEnd
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.data.injection.component.DaggerFitnessApplicationComponent.FitnessApplicationComponentImpl
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import rx.Single
import velrato.stubs.keystore.AndroidKeyStoreStandIn
import androidx.startup.InitializationProvider
import velrato.android.virtuagym.domain.db.FitnessDatabase
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.pro.duplex.R
import velrato.stubs.server.StandInServer
import java.io.File
import java.time.Duration

/**
 * The program's start, hosted by Robolectric (the README's start command runs this class; the
 * default test run leaves it out, since it draws with Robolectric's native graphics): the app
 * starts as [startApp] starts it, signed in, on the launcher's home screen, and a picture of the screen (`target/start/screen.png`) and a
 * text dump of its views (`target/start/views.txt`) are left.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Virtuagym::class, qualifiers = "w411dp-h891dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    private val server = StandInServer().start()

    @After
    fun stopServer() = server.stop()

    @Test
    fun start() {
        val activity = startApp(server).get()
        assertEquals(Lifecycle.State.RESUMED, activity.lifecycle.currentState)
        assertTrue(VelratoAppBase.prefs.hasNonNoneAuthType())
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath(FitnessDatabase.DATABASE_NAME).exists())
        assertTrue(activity.findViewById<RecyclerView>(R.id.list)!!.adapter!!.itemCount > 0)

        val out = File("target/start").apply { mkdirs() }
        val root = activity.window.decorView
        // The bitmap takes the decor view's laid-out size. Bitmap.createBitmap throws if either
        // size is 0.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // PNG is lossless, so the quality of 100 has no effect.
        File(out, "screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        File(out, "views.txt").writeText(dump(root))

        // The picture holds more than the window's background.
        assertTrue(IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }.distinct().size > 2)
    }

    /** Each shown view on its own line, indented by depth: class, id, bounds and text. */
    private fun dump(view: View, depth: Int = 0): String {
        // Views that are not visible are left out, with their whole subtree.
        if (view.visibility != View.VISIBLE) return ""
        // getResourceEntryName throws for ids that are not resources, and such views get no id in
        // the dump.
        val id = if (view.id != View.NO_ID) runCatching { " #" + view.resources.getResourceEntryName(view.id) }.getOrDefault("") else ""
        val location = IntArray(2).also { view.getLocationInWindow(it) }
        val text = (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { " \"$it\"" } ?: ""
        val line = "  ".repeat(depth) + view.javaClass.simpleName + id + " [${location[0]},${location[1]} ${view.width}x${view.height}]" + text + "\n"
        val children = (view as? ViewGroup)?.let { group -> (0 until group.childCount).joinToString("") { dump(group.getChildAt(it), depth + 1) } } ?: ""
        return line + children
    }
}

/**
 * Starts the app as the start command does: the application (the manifest's, `Virtuagym`) is up,
 * its manifest's start-up provider runs, the server stand-in gets the account that the settings
 * `start.email` and `start.password` give (as a member of a club: [seedClubMember]),
 * the app is pointed at it and signed in with that account as the login stores it, then does
 * in the sign-in's place what the sign-in leaves for the app (the member's clubs stored through
 * `DownloadClubs`, the login sync enqueued and run), and the launcher activity opens from the
 * launcher intent.
 */
internal fun startApp(server: StandInServer): ActivityController<HomeActivity> {
    val app = RuntimeEnvironment.getApplication()
    AndroidKeyStoreStandIn.install()
    // Work is started before the sync is enqueued and awaited below.
    TestWorkManager.start(app)
    Robolectric.setupContentProvider(InitializationProvider::class.java)
    // These come from system properties, with built-in defaults when they are not set.
    val email = System.getProperty("start.email", "member@example.com")
    val password = System.getProperty("start.password", "start-password")
    // The account is added before seeding, because every seed request signs in with these same
    // credentials.
    server.addAccount(email, password)
    server.seedClubMember(email, password)
    VelratoAppBase.prefs.putString("server_url", server.url)
    VelratoAppBase.prefs.putEncryptedString("profile.email", email)
    VelratoAppBase.prefs.putEncryptedString("profile.password", password)
    VelratoAppBase.prefs.putString("profile.authtype", VelratoPrefs.authTypeBasic)
    // The club download runs to completion here, before the login sync is queued.
    Single.create((Injector.appComponent as FitnessApplicationComponentImpl).getClubSyncTask().downloadClubs).toBlocking().value()
    (app as Virtuagym).syncWorkerManager.enqueueSync(FitnessSyncWorkerType.LOGIN_SYNC.type)
    // This blocks until the enqueued login sync has ended.
    WorkManager.getInstance(app).awaitEnd()

    // The launcher intent comes from the manifest. The !! fails if the package has no launcher
    // activity.
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    val controller = Robolectric.buildActivity(HomeActivity::class.java, launch).setup()
    val list = controller.get().findViewById<RecyclerView>(R.id.list)!!
    // This idles at most 100 × 20 ms = 2 s of looper time, and stops idling once the list has
    // items. The test asserts that the list is not empty.
    repeat(100) { if ((list.adapter?.itemCount ?: 0) == 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
    return controller
}

/**
 * A member of a club on the stand-in, put there as the club's staff would (outside the app): the
 * profile (a member of club 5 who coaches there: the coach app's background syncs run only for
 * users with coach clubs), the club with its features and custom home screen (its look and a
 * tile; a fitness club: `is_active` is the flag the app keeps as non-fitness), the member's own
 * plan, the club's plan, a plan instance and an activity.
 */
internal fun StandInServer.seedClubMember(email: String, password: String) = mapOf(
    "v1/user/current" to """{"id":77,"first_name":"Ann","clubs":[5],"coach_clubs":[5],"club_members":[{"member_id":901,"club_id":5}]}""",
    "v1/user/current/club" to """{"id":5,"name":"Downtown Gym","is_active":false,"qr_code_provider":"virtuagym",
        "features":{"enable_custom_homescreen":true,"enable_schedule":true}}""",
    "v1/club/5/appsettings" to """{"home_screen":{"id":1,"items_per_row":4,"homescreen_background_color":"336699"},
        "navigation_items":[{"navigation_item_id":1,"home_screen_label":"Classes","android_link":"fitapp://app.fitapp.example/fitness/club/schedule"}]}""",
    "v1/plan/definition/40" to """{"name":"Legs"}""",
    "v1/club/5/plan/definition/41" to """{"name":"Club strength","club_id":5}""",
    "v1/plan/instance/500" to """{"plan_id":40}""",
    "v1/activity/instance/300" to """{"act_id":21,"duration":60}""",
).forEach { (path, json) ->
    val request = Request.Builder().url(url + path).header("Authorization", Credentials.basic(email, password))
        .put(json.toRequestBody("application/json".toMediaType())).build()
    // The response is closed to free the connection. Its status is not checked here.
    OkHttpClient().newCall(request).execute().close()
}
