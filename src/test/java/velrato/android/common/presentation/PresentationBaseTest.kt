/*
 * Robolectric tests of shared presentation pieces: navigator transitions, the cancel button,
 * permission checks and requests, image URLs, resource formatting, the stored accent colour,
 * external links, selection, a view model's state, card hooks, brand-styled inflation, a loading
 * button and the confirmation sheet. Each test builds its own activity or object. The accent
 * colour lives in the app prefs and the card hooks in companion fields, so tests that use them set
 * that state first.
 */
package velrato.android.common.presentation

import android.Manifest
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.appcompat.widget.Toolbar
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.url.PlatformUrl
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.permission.PermissionChecker
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.common.presentation.permission.PermissionResult
import velrato.android.common.presentation.resource.ResourceRetrieverImpl
import velrato.android.common.presentation.selection.Selectable
import velrato.android.common.presentation.selection.Selector
import velrato.android.common.extensions.showBottomSheet
import velrato.android.common.presentation.widget.bottomsheet.BottomSheetConfirmationFragment
import velrato.android.common.presentation.widget.button.BrandAwareRoundedButton
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.virtuagym.client.android.databinding.ViewHolderStreamItemBaseBinding
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.pro.duplex.R

@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class PresentationBaseTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    class ScreenActivity : BaseActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            // The theme is set before `super.onCreate` so it is in place before any of the
            // activity's views are created.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }
    }

    @Test
    fun navigatorStartsScreensWithTheirTransitionAndGoesBack() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val navigator = Navigator(activity)
        val intent = Intent(activity, ScreenActivity::class.java)
        // PUSH_IN_FROM_RIGHT gives push_in_from_right as the enter animation and
        // push_out_to_background_left as the exit animation, read back from the shadow.
        navigator.startActivity(intent, ActivityTransition.PUSH_IN_FROM_RIGHT)
        assertEquals(intent, shadowOf(activity).nextStartedActivity)
        assertEquals(R.anim.push_in_from_right, shadowOf(activity).pendingTransitionEnterAnimationResourceId)
        assertEquals(R.anim.push_out_to_background_left, shadowOf(activity).pendingTransitionExitAnimationResourceId)
        // Going back finishes the current activity.
        navigator.goBack()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theCancelButtonOfAScreenLeavesIt() {
        val activity = Robolectric.buildActivity(ScreenActivity::class.java).setup().get()
        val toolbar = Toolbar(activity)
        activity.setContentView(toolbar)
        // Clicking the toolbar's first child, the cancel button, finishes the activity.
        activity.displayCancel(toolbar)
        toolbar.getChildAt(0).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aPermissionResultIsGrantedOnlyWhenEveryPermissionIs() {
        // An empty result is not granted, and one denial out of two is enough to refuse.
        assertFalse(PermissionResult(emptyArray(), IntArray(0)).isGranted)
        assertFalse(PermissionResult(arrayOf("a", "b"), intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED)).isGranted)
        assertTrue(PermissionResult(arrayOf("a", "b"), intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED)).isGranted)
    }

    @Test
    fun grantedPermissionsAreReportedInTheOrderAsked() {
        val location = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val checker = PermissionChecker(app)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // With only the fine location permission granted the check fails; granting coarse as well
        // makes it pass.
        assertFalse(checker.hasPermissions())
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        assertTrue(checker.hasPermissions())
        assertTrue(checker.isNotificationPermissionNeeded())

        var result: PermissionResult? = null
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Both permissions were granted above, so once the main looper delivers the callback the
        // result holds GRANTED for each, in the order asked.
        PermissionRequester(activity).requestPermissions(location) { result = it }
        shadowOf(Looper.getMainLooper()).idle()
        assertArrayEquals(intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED), result!!.grantResults)
    }

    @Test
    fun imageUrlsAreSizedOnTheStaticHost() {
        val loader = ImageLoader(app).apply { platformUrl = PlatformUrl().apply { resourceRetriever = ResourceRetrieverImpl(app) } }
        val host = app.getString(R.string.hostname_static_live)
        assertEquals("https://$host/thumb/180x180/images/a.jpg", loader.buildImageUrl("/images/a.jpg", ImageQualityPath.ACTIVITY_THUMB_180_180))
        assertEquals(
            "https://cdn.example/thumb/1000x250/c.png?v=2",
            loader.buildImageUrl("https://cdn.example/c.png?v=2", ImageQualityPath.USER_PROFILE_COVER_THUMB_1000_250)
        )
        assertNull(loader.buildImageUrl(" ", ImageQualityPath.ACTIVITY_THUMB_180_180))
    }

    @Test
    fun resourcesAreFormattedWithTheirArguments() {
        val resources = ResourceRetrieverImpl(app)
        // The first 3 picks the plural form and the second fills the format argument.
        assertEquals("3 days", resources.getQuantityString(R.plurals.day_plural, 3, 3))
        assertEquals("Day 2", resources.getString(R.string.workoutdetails_day, 2))
    }

    @Test
    fun theAccentColourIsTheClubsOnceStored() {
        // The default is read before any club colour is stored. `putInt` takes the value first and
        // the key second, and a new AccentColor then reads 0x112233.
        val default = AccentColor().getColor()
        VelratoAppBase.prefs.putInt(0x112233, "primary_club.accent_color")
        assertEquals(0x112233, AccentColor().getColor())
        assertTrue(default != 0x112233)
    }

    @Test
    fun linksOpenInAnotherAppAndUnknownAppsAreNotInstalled() {
        val handler = ExternalActionHandler().apply { context = app }
        // The intent is started from the application context, which needs FLAG_ACTIVITY_NEW_TASK,
        // and the URL goes in as the VIEW intent's data.
        handler.openUrl("https://example.org/help")
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(Uri.parse("https://example.org/help"), started.data)
        assertTrue((started.flags and Intent.FLAG_ACTIVITY_NEW_TASK) != 0)
        // A package that is not installed reports false.
        assertFalse(handler.isAppInstalled(app, "velrato.virtuagym.foodtracker"))
    }

    private class Row(val name: String) : Selectable {
        /**
         * Each row keeps its own flag, which the selector flips through `select` and `deselect`.
         */
        private var selected = false
        override fun select() { selected = true }
        override fun isSelected() = selected
        override fun deselect() { selected = false }
    }

    @Test
    fun theSelectorReportsAndClearsTheSelectedItems() {
        val rows = listOf(Row("a"), Row("b"), Row("c"))
        // The selector gets a mutable copy of the rows. Selecting a and c, then deselecting a,
        // leaves only c; `clearSelection` then empties the selection.
        val selector = Selector<Row>().apply { items = rows.toMutableList() }
        selector.select(rows[0])
        selector.select(rows[2])
        selector.deselect(rows[0])
        assertEquals(listOf("c"), selector.getSelectedItems().map { it.name })
        selector.clearSelection()
        assertEquals(emptyList<Row>(), selector.getSelectedItems())
    }

    /**
     * The state is a single Int starting at 0; `updateState` replaces it, so 0 plus 5 reads back
     * as 5.
     */
    private class CounterViewModel : BaseViewModel<Int>(MutableStateFlow(0))

    @Test
    fun aViewModelReplacesItsWholeState() {
        val viewModel = CounterViewModel()
        viewModel.updateState(viewModel.state.value + 5)
        assertEquals(5, viewModel.state.value)
    }

    // The card's hooks run from the base's constructor, before the subclass's own fields exist,
    // so the calls are recorded outside it.
    private class Card(context: android.content.Context) : BaseCardView(context, null) {
        override fun inject() { calls += "inject" }
        override fun initView() { calls += "initView" }
        override fun load() { calls += "load" }
        override fun shouldBeShown() = shown
    }

    private companion object {
        /**
         * Shared by every Card and kept between tests, so a test clears `calls` and sets `shown`
         * before building a card.
         */
        val calls = mutableListOf<String>()
        var shown = true
    }

    @Test
    fun aCardIsBuiltOnceAndOnAttachShowsAndLoadsOnlyWhenItShouldBeShown() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        calls.clear()
        shown = true
        val card = Card(activity)
        // Building the card runs `inject` then `initView`, in that order. Attaching it calls
        // `load` while `shown` is true and leaves it VISIBLE.
        assertEquals(listOf("inject", "initView"), calls)
        activity.setContentView(card)
        assertEquals("load", calls.last())
        assertEquals(android.view.View.VISIBLE, card.visibility)
        shown = false
        // Replacing the content view detaches the card, and `calls` is cleared so only the
        // reattach is measured. With `shown` false, reattaching runs no hook and the card is GONE.
        activity.setContentView(android.widget.FrameLayout(activity))
        calls.clear()
        activity.setContentView(card)
        assertEquals(emptyList<String>(), calls)
        assertEquals(android.view.View.GONE, card.visibility)
    }

    @Test
    fun layoutsInflateTheBrandWidgetsInTheClubsAccentColour() {
        // The colour is stored before the layout is inflated. The staff label comes out in it, and
        // the profile image clips to its outline.
        VelratoAppBase.prefs.putInt(0xFF336699.toInt(), "primary_club.accent_color")
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val binding = ViewHolderStreamItemBaseBinding.inflate(activity.layoutInflater, null)
        assertEquals(0xFF336699.toInt(), binding.staff.currentTextColor)
        assertTrue(binding.userProfileImage.clipToOutline)
    }

    @Test
    fun aLoadingButtonTakesNoClicksAndGetsItsTextBack() {
        val button = BrandAwareRoundedButton(app).apply { text = "Record" }
        // While loading, the button takes no clicks. `stopLoading` gives clicks back along with
        // the "Record" text.
        button.startLoading()
        assertTrue(button.isLoading)
        assertFalse(button.isClickable)
        button.stopLoading()
        assertFalse(button.isLoading)
        assertTrue(button.isClickable)
        assertEquals("Record", button.text.toString())
    }

    @Test
    fun theConfirmationSheetHandsBothAnswersToItsListener() {
        val activity = Robolectric.buildActivity(ScreenActivity::class.java).setup().get()
        val answers = mutableListOf<String>()
        val sheet = BottomSheetConfirmationFragment()
        // The arguments are title, message, positive text, negative text and listener, so Leave is
        // the positive answer and Stay the negative. After the looper runs, the buttons are found
        // by text among the sheet root's direct children. Clicking Stay then Leave gives the
        // answers in click order.
        sheet.setData("Leave?", "The chat is lost.", "Leave", "Stay", object : BottomSheetConfirmationFragment.Listener {
            override fun onPositiveButtonClicked() { answers += "leave" }
            override fun onNegativeButtonClicked() { answers += "stay" }
        })
        sheet.showBottomSheet(activity.findViewById<android.view.View>(android.R.id.content)!!)
        shadowOf(Looper.getMainLooper()).idle()
        val root = sheet.requireView() as android.view.ViewGroup
        val buttons = (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<android.widget.Button>()
        buttons.first { it.text == "Stay" }.performClick()
        buttons.first { it.text == "Leave" }.performClick()
        assertEquals(listOf("stay", "leave"), answers)
    }
}
