/*
 * Builds its layout in code: a vertical container holds the inflated home layout and a bar of two
 * tab buttons. The custom home fragment goes into R.id.home_content, and the community tab is a
 * ComposeView added between the two the first time it is asked for. Switching tabs only changes
 * visibility. onResume and onPause pass the screen's enter and leave events to the home fragment,
 * which is found by its tag.
 */
package velrato.android.virtuagym.presentation.screen.home.overview.view

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import velrato.android.common.data.image.SelectImageOptions
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.model.group.GroupMapper
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.compose.theme.FitnessAppTheme
import velrato.android.features.fitpoints.domain.api.LeaderboardApiRepository
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardViewModel
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.home.community.view.CommunityViewModel
import velrato.android.virtuagym.presentation.screen.home.community.view.HomeCommunityScreen
import velrato.android.virtuagym.presentation.screen.home.custom.view.CustomHomeScreenFragment
import velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor
import velrato.android.virtuagym.pro.duplex.R
import velrato.virtuagym.client.android.databinding.ActivityHomeBinding
import javax.inject.Inject

/**
 * The launcher screen: the home screen (the club's custom home screen) and, on its second tab,
 * the community.
 */
class HomeActivity : FitnessBaseActivity() {

    lateinit var binding: ActivityHomeBinding

    /**
     * The injected fields are filled by the inject call in onCreate, and the community screen is
     * built from them.
     */
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var interactor: FitnessImageInteractor
    @Inject lateinit var leaderboardApiRepository: LeaderboardApiRepository
    @Inject lateinit var primaryColor: PrimaryColor
    @Inject lateinit var accentColor: AccentColor

    /** Where the camera writes the photo taken for a post. */
    @JvmField
    var photoCapture: Uri? = null

    /** The community tab's view model, made when the tab is first shown. */
    var communityViewModel: CommunityViewModel? = null
        /**
         * The private setter means only this class assigns it; it stays null until the community
         * tab is first shown.
         */
        private set

    /**
     * Made in onCreate and passed to the community screen.
     */
    private lateinit var permissionRequester: PermissionRequester

    /** The community tab's view, made when the tab is first shown. */
    private var communityView: ComposeView? = null
    /**
     * The root container; showCommunity inserts the community view into it at index 1.
     */
    private lateinit var content: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection comes before anything that reads an injected field.
        Injector.activityComponent(this).inject(this)
        permissionRequester = PermissionRequester(this)
        binding = ActivityHomeBinding.inflate(layoutInflater)
        val tabs = LinearLayout(this).apply {
            // Width 0 with weight 1 on each button splits the bar evenly between the two tabs.
            addView(tabButton(R.string.home_tab_home) { showCommunity(false) }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            addView(tabButton(R.string.home_tab_community) { showCommunity(true) }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        content = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // Height 0 with weight 1 gives the home content all the height above the tab bar.
            addView(binding.root, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(tabs)
        }
        setContentView(content)
        // On recreation the fragment manager restores the fragment under its tag, so a new one is
        // only added the first time.
        if (savedInstanceState == null) {
            // commitNow adds the fragment at once, so homeScreen() can find it when onResume runs.
            supportFragmentManager.beginTransaction()
                .replace(R.id.home_content, CustomHomeScreenFragment(), HOME_SCREEN_TAG)
                .commitNow()
        }
    }

    private fun tabButton(textResId: Int, onClick: () -> Unit) = Button(this).apply {
        setText(textResId)
        setOnClickListener { onClick() }
    }

    /** Shows the community tab (setting it up the first time) or the home screen. */
    @OptIn(ExperimentalMaterial3Api::class)
    fun showCommunity(show: Boolean) {
        // A non-null communityViewModel marks the tab as set up, so this block runs at most once.
        // Asking for the home tab first just skips it.
        if (show && communityViewModel == null) {
            // The sync manager gets the application context, not the activity.
            val viewModel = CommunityViewModel(navigator, GroupMapper(), SyncWorkerManager().also { it.context = applicationContext })
            val leaderboardViewModel = LeaderboardViewModel(leaderboardApiRepository, UserDetails.getClubId(), UserDetails.getUserId().toLong())
            communityViewModel = viewModel
            val view = ComposeView(this)
            // Index 1 places the view after the home content and before the tabs. Both have weight
            // 1, but the hidden one is GONE and takes no space.
            content.addView(view, 1, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            communityView = view
            view.setContent {
                FitnessAppTheme {
                    HomeCommunityScreen(
                        viewModel, viewModel.collectState(), rememberModalBottomSheetState(), rememberCoroutineScope(), interactor,
                        arrayListOf(SelectImageOptions.TAKE_PICTURE, SelectImageOptions.PICK_FROM_GALLERY), this, permissionRequester,
                        Color(primaryColor.getColor()), Color(accentColor.getColor()), leaderboardViewModel,
                        leaderboardViewModel.collectState(), imageLoader
                    )
                }
            }
        }
        // The home layout and the community view always get opposite visibilities; before the
        // community view exists, the ?. skips it.
        binding.root.visibility = if (show) View.GONE else View.VISIBLE
        communityView?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun onResume() {
        super.onResume()
        // The ?. skips the call when no fragment is under HOME_SCREEN_TAG.
        homeScreen()?.onScreenEntered()
    }

    override fun onPause() {
        // The fragment is told the screen was left before the activity itself pauses.
        homeScreen()?.onScreenLeft()
        super.onPause()
    }

    /**
     * The cast throws if another type ever sits under this tag; only onCreate adds under it.
     */
    fun homeScreen() = supportFragmentManager.findFragmentByTag(HOME_SCREEN_TAG) as CustomHomeScreenFragment?

    companion object {
        const val HOME_SCREEN_TAG = "home_screen"
    }
}
