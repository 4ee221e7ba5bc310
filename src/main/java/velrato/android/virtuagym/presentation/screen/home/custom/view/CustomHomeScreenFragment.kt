/*
 * Hosts the home screen grid of headers, tiles and banners, which the presenter fills.
 * onViewCreated builds the adapter and ends by calling presenter.attachFragment. The presenter
 * then pushes content back through data() and sets the column count with setItemsPerRow.
 * setItemsPerRow reuses or creates a GridLayoutManager and recomputes each tile's left padding
 * from its column. The bottom navigation calls onScreenEntered and onScreenLeft to toggle
 * screenVisible, which decides whether a screen view is tracked. onResume asks the presenter to
 * refresh, and onPause clears the presenter's subscriptions.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.domain.url.AutologinUrlGenerator
import velrato.android.common.extensions.visible
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenTileItem
import velrato.android.virtuagym.presentation.screen.home.custom.presenter.CustomHomeScreenPresenter
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import velrato.android.virtuagym.pro.duplex.R
import velrato.virtuagym.client.android.databinding.FragmentCustomHomeScreenBinding
import javax.inject.Inject

class CustomHomeScreenFragment : Fragment(), CustomHomeScreenPresenter.View, BottomNavigationItem.BottomNavItemView {
    lateinit var binding: FragmentCustomHomeScreenBinding
    lateinit var adapter: CustomHomeScreenAdapter
    /**
     * Set true by onScreenEntered and false by onScreenLeft. The presenter reads it through its
     * view to decide on analytics.
     */
    var screenVisible = false

    override fun onScreenEntered() {
        screenVisible = true

        (activity as BaseActivity?)?.setSystemUI(BaseActivity.SystemUiDisplayOptions.LIGHT_TRANSPARENT_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        // The bottom navigation can enter the screen before onCreate has injected the presenter.
        // In that case nothing is tracked or updated here.
        if (::presenter.isInitialized) {
            if (presenter.view.screenVisible) presenter.analyticsInteractor.trackScreen(AnalyticsScreen.HOME_CHS)
            presenter.updateHomeScreen()
        }
    }

    @Inject lateinit var presenter: CustomHomeScreenPresenter
    @Inject lateinit var externalActionHandler: ExternalActionHandler

    @Inject lateinit var autologinUrlGenerator: AutologinUrlGenerator


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.fragmentComponent(this).inject(this)
    }

    @Inject lateinit var imageLoader: ImageLoader

    /**
     * Holds the column count, starting at 2, until the presenter calls setItemsPerRow. The span
     * lookup reads this field every time, so later changes take effect.
     */
    var spanCount: Int = 2

    /**
     * Must hold the same list the adapter shows. Click positions and the padding pass both index
     * into it.
     */
    var items: List<ListItem> = mutableListOf()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = LayoutInflater.from(
            context
    ).inflate(R.layout.fragment_custom_home_screen, container, false).apply {
        binding = FragmentCustomHomeScreenBinding.bind(this)
    }

    /**
     * Kept alongside the adapter so the click lookup and the padding pass in setItemsPerRow use the
     * same list.
     */
    fun data(items: List<ListItem>) {
        this.items = items
        adapter.setItems(items)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with refreshScreen in onResume: work started while the screen is visible is
        // dropped on pause.
        presenter.subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        presenter.refreshScreen()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // getIdentifier returns 0 when the dimension does not exist, so the margin is only set
        // when a status bar height can be found. The margin moves the switch button below the
        // status bar.
        val statusBarHeight = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (statusBarHeight > 0) {
            binding.switchClubs.run {
                val params = (layoutParams as ConstraintLayout.LayoutParams).apply {
                    topMargin = this@CustomHomeScreenFragment.resources.getDimensionPixelSize(statusBarHeight)
                }
                layoutParams = params
            }
        }

        // The adapter reports a clicked position. A position that is out of range or not a tile
        // gives null, and the click is ignored.
        with(CustomHomeScreenAdapter(initList@{
            val view: CustomHomeScreenTileItem? = items.getOrNull(it) as? CustomHomeScreenTileItem
            presenter.tileItemClicked(view ?: return@initList)
        })) {
            adapter = this
            binding.list.adapter = this
        }

        binding.switchClubs.setOnClickListener {
            presenter.onChangeClicked()
        }

        // Attached last because the presenter may call data() or setItemsPerRow, which need the
        // adapter and the list.
        presenter.attachFragment(this)
    }

    override fun showMessage(message: String) {}

    @Suppress("MagicNumber")
    fun setupGridLayoutManager() {
        // Headers and banners take the whole row and tiles take one column. For example, with
        // spanCount 3 a header spans 3 and each tile spans 1.
        val layoutManager = GridLayoutManager(activity, spanCount)
        layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val viewType = adapter.getItemViewType(position)
                return when (viewType) {
                    CustomHomeScreenAdapterViewType.HEADER_ITEM -> spanCount
                    CustomHomeScreenAdapterViewType.TILE_ITEM -> 1
                    CustomHomeScreenAdapterViewType.BANNER_ITEM -> spanCount
                    else -> 1
                }
            }
        })
        binding.list.layoutManager = layoutManager
    }

    fun setItemsPerRow(count: Int) {
        spanCount = count

        // The first call builds the grid. Later calls change the span count of the existing grid
        // in place.
        if (binding.list.layoutManager == null) {
            setupGridLayoutManager()
        } else {
            val layoutManager = binding.list.layoutManager
            if (layoutManager is GridLayoutManager) {
                layoutManager.spanCount = spanCount
                binding.list.invalidate()

                // The span caches are cleared after the change, on the list's message queue.
                binding.list.post {
                    // Drop the cached span positions so they are computed again for the new span count
                    (binding.list.layoutManager as? GridLayoutManager)?.spanSizeLookup?.run {
                        invalidateSpanIndexCache()
                        invalidateSpanGroupIndexCache()
                    }
                }
            } else {
                setupGridLayoutManager()
            }
        }

        // Workaround: adapter is not getting notified about spancount change. so we need to notify so that it
        // can recopmute paddings
        var column = 0
        // Example with count 2 and items header, tile, tile, tile. The header sets column to 0.
        // The first tile is at column 0 and gets no padding. The second is at column 1 and gets
        // padding. The third is at column 2, where 2 % 2 == 0, so it has no padding. Any other
        // view type takes up one column.
        items.forEachIndexed { index, item ->
            if (item.getViewType() == CustomHomeScreenAdapterViewType.TILE_ITEM) {
                val currentPadding = (item as CustomHomeScreenTileItem).hasLeftPadding
                // The column restarts after each full-width header or banner. With count 2, the
                // second tile of each row gets left padding and the first does not.
                val newPadding = column % count != 0
                column++
                if (currentPadding != newPadding) {
                    item.hasLeftPadding = newPadding
                    adapter.notifyItemChanged(index)
                }
            } else {
                val type = item.getViewType()
                column = if (type == CustomHomeScreenAdapterViewType.HEADER_ITEM ||
                    type == CustomHomeScreenAdapterViewType.BANNER_ITEM) 0 else column + 1
            }
        }
    }

    fun setScreenBackgroundColor(color: Int) {
        binding.rootLayout.setBackgroundColor(color)
    }

    @Suppress("MagicNumber")
    fun setBackgroundOverlay(alpha: Float, color: Int) {
        binding.backgroundOverlay.visible()
        binding.backgroundOverlay.setBackgroundColor(color)
        binding.backgroundOverlay.alpha = alpha
    }

    companion object {}

    override fun scrollToTop() {
        // The bottom navigation may call this before onCreateView has set the binding.
        if (::binding.isInitialized) {
            binding.list.scrollToPosition(0)
        }
    }

    override fun onScreenLeft() {
        screenVisible = false
    }
}
