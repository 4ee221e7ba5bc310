/*
 * Drives the custom home screen fragment by choosing between a club layout read from preferences
 * and a default layout, loading tiles and banner, and routing tile taps. attachFragment must run
 * first, because it sets the view that every other method touches. It also subscribes to finished
 * syncs, so each sync rebuilds the screen through updateHomeScreen. refreshScreen loads the
 * current user off the main thread to toggle the switch-clubs control, then rebuilds and logs the
 * screen only while the fragment reports itself visible.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.presenter

import velrato.android.common.extensions.subscribeOnSuccess
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.parseColor
import velrato.android.common.VelratoAppBase
import android.net.Uri
import android.text.TextUtils
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.navigationitem.NavigationItemTable
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.common.domain.sync.OnSyncFinishedAction
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenClubInteractor
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenDefaultInteractor
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenTileItem
import velrato.android.virtuagym.presentation.screen.home.custom.view.CustomHomeScreenFragment
import velrato.android.virtuagym.pro.duplex.R
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import rx.Single
import rx.subscriptions.CompositeSubscription

class CustomHomeScreenPresenter @Inject constructor() : ScreenPresenter() {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var defaultChsInteractor: CustomHomeScreenDefaultInteractor

    @Inject
    lateinit var clubChsInteractor: CustomHomeScreenClubInteractor

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var userMapper: UserMapper

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var deeplinkHandler: DeeplinkHandler

    @Inject
    lateinit var navigator: Navigator

    /**
     * Set only by attachFragment; since it is lateinit, reading it before that call throws.
     */
    lateinit var view: CustomHomeScreenFragment

    @Inject
    lateinit var syncBus: SyncBus

    /**
     * Holds the Rx subscriptions that deliver built tile lists to the view; each updateHomeScreen
     * call adds one.
     */
    val subscriptions = CompositeSubscription()

    interface View {

    }

    fun updateHomeScreen() {
        // The club layout is used only when this preference is true and the test-account flag is
        // off; otherwise the default layout in the else branch applies.
        val clubChsEnabled = VelratoAppBase.prefs.getBoolean("feature.enable_custom_homescreen", false)

        if (clubChsEnabled && !UserDetails.isAppleTestAccount) {
            // Club CHS
            val interactor = clubChsInteractor
            // A hash is prepended to the stored value before parsing, and the club primary color
            // is passed to parseColor alongside it.
            val backgroundColor = "#" + VelratoAppBase.prefs.getStringOrDefault("primary_club.homescreen_background_color", "")
            view.setScreenBackgroundColor(parseColor(interactor.primaryColor.getColor(), backgroundColor))

            // With a background image, the image and overlay are set up; without one, both views
            // are hidden so neither keeps content from an earlier rebuild.
            if (VelratoAppBase.prefs.getBoolean("primary_club.use_background_image", false)) {
                val fragment = view
                val imageUrl = VelratoAppBase.prefs.getStringOrDefault("primary_club.background_image", "")
                fragment.binding.backgroundImage.visible()
                val imageLoaderBuilder = fragment.imageLoader.load(imageUrl, ImageQualityPath.IMAGE_ZOOM_THUMB_1280_1280)
                imageLoaderBuilder.centerCrop()
                imageLoaderBuilder.into(fragment.binding.backgroundImage)
                val overlayColor = parseColor(
                    0,
                    "#" + VelratoAppBase.prefs.getStringOrDefault("primary_club.background_overlay_color", "")
                )
                // Read from the underlying preferences with NaN as the default when no opacity is
                // stored; the value reaches setBackgroundOverlay unchanged.
                val overlayOpacity = VelratoAppBase.prefs.preferences
                    .getFloat("primary_club.background_overlay_opacity", Float.NaN)
                view.setBackgroundOverlay(overlayOpacity, overlayColor)
            } else {
                view.binding.backgroundImage.gone()
                view.binding.backgroundOverlay.gone()
            }
            // Falls back to two tiles per row when the club has stored no count.
            view.setItemsPerRow(VelratoAppBase.prefs.getInt("primary_club.items_per_row", 2))

            // Enabled, non-deleted tiles of the current user, in their stored order
            val tileRepository = interactor.tileRepository
            val userId = UserDetails.getUserId()
            val visibility = NavigationItemTable.VISIBILITY
            // Coaches get rows whose visibility is 0 or 1, everyone else rows whose visibility is
            // 0 or 2, so rows with visibility 0 appear for both.
            val visibilityFilter = if (tileRepository.userDetails.isCoach()) {
                "($visibility = 0 OR $visibility = 1)"
            } else {
                "($visibility = 0 OR $visibility = 2)"
            }
            // Rows must belong to the signed-in user, be enabled, not be deleted, pass the
            // visibility filter and have a non-null type; the query then sorts them by their
            // stored order.
            val where = "  WHERE ${NavigationItemTable.USER_ID} = $userId" +
                    " AND ${NavigationItemTable.ENABLED} = 1" +
                    " AND ${NavigationItemTable.DELETED} = 0" +
                    " AND $visibilityFilter" +
                    " AND ${NavigationItemTable.TYPE} IS NOT NULL"
            val queryBuilder = SqlQueryBuilder()
            queryBuilder.from(NavigationItemTable.TABLE)
            queryBuilder.where(where)
            queryBuilder.orderBy(NavigationItemTable.ORDER + " ASC")
            // The cursor from the select is mapped to entities with the tile repository's mapper,
            // giving a Single of the tile list.
            val tiles = SelectDatabaseOperation(queryBuilder.build()).asSingle()
                .map(MapCursorToEntitiesFunction(tileRepository.mapper))
            val banner = interactor.bannerInteractor.retrieve()

            // zip waits for both the tile query and the banner before createItems builds the list;
            // if either source fails, the success handler never runs and view.data is not called.
            subscriptions.add(
                (Single.zip(tiles, banner) { tileItems, bannerItem ->
                            interactor.createItems(tileItems, bannerItem)
                        }
                    ).applySchedulers().subscribeOnSuccess { view.data(it) }
            )
        } else {
            // Default CHS
            view.setScreenBackgroundColor(defaultChsInteractor.primaryColor.getColor())

            val fragment = view
            fragment.binding.backgroundImage.visible()
            val imageLoaderBuilder = fragment.imageLoader.load(R.drawable.chs_default_background)
            imageLoaderBuilder.centerCrop()
            imageLoaderBuilder.into(fragment.binding.backgroundImage)

            // The default layout always draws the bundled background with a 0.8 overlay in the
            // default primary color.
            view.setBackgroundOverlay(0.8f, defaultChsInteractor.primaryColor.getColor())

            // Large tiles fit two per row, otherwise three.
            val itemsPerRow = if (clubFeatures.useLargeHomeScreenTiles()) 2 else 3
            view.setItemsPerRow(itemsPerRow)

            val interactor = defaultChsInteractor
            subscriptions.add(
                (interactor.bannerInteractor.retrieve().map { banner -> interactor.createItems(banner) }
                    ).applySchedulers().subscribeOnSuccess { view.data(it) }
            )
        }
    }

    /**
     * Follows a tile's link: the webshop of the platform signed in, a partner's page, an app link,
     * or a web page.
     */
    fun tileItemClicked(item: CustomHomeScreenTileItem) {
        // Every tap is logged with the tile title and link before any navigation happens.
        val builder = AnalyticsParameterBuilder(null)
        val title = item.title
        builder.add(AnalyticsParameterEvent.CONTENT_NAME, title)
        val link = item.link
        builder.add(AnalyticsParameterEvent.TARGET_LINK, link)
        analyticsInteractor.logEvent(AnalyticsEvent.ACTION_CHS_TILE_CLICK, builder)
        // Both checks require an http prefix, so app-style links are never treated as platform or
        // partner links.
        val isPlatformLink = link.startsWith("http") && link.contains("fitplatform.example")
        val isPartnerLink = link.startsWith("http") && link.contains("calmaudio.example")
        if (link.contains("/webshop") && isPlatformLink) {
            // Keeps only the text after the first /webshop. A link ending in /webshop/shoes/12
            // splits into a head and /shoes/12, giving /webshop/shoes/12. For a link ending in
            // /webshop/a/webshop/b, the result is /webshop/a and the rest is dropped.
            val path = "/webshop" + link.split("/webshop")[1]
            analyticsInteractor.trackPageView(path)
            val fragment = view
            // Only the path, not the full link, is given to the autologin generator, and the
            // resulting URL is opened externally.
            val url = fragment.autologinUrlGenerator.buildAutologinUrl(path)
            fragment.externalActionHandler.openUrl(url)
        } else if (isPartnerLink) {
            navigator.openPartnerWebPage(link)
        } else if (TextUtils.isEmpty(item.externalUrl) && !isPlatformLink) {
            // Reached only when the tile has no external URL and the link is not a platform link.
            // Links starting with http go to handleUrl; anything else is parsed as a deeplink URI.
            if (link.startsWith("http")) {
                deeplinkHandler.handleUrl(link, title)
            } else {
                deeplinkHandler.handleDeeplink(Uri.parse(link), null)
            }
        } else {
            // Reached for platform links outside the webshop, and for any other non-partner link
            // whose tile has an external URL.
            navigator.openWebPage(link, title)
        }
    }

    fun onChangeClicked() {
        navigator.openHomeScreen()
    }

    fun attachFragment(fragment: CustomHomeScreenFragment) {
        view = fragment
        val action = object : OnSyncFinishedAction() {
            override fun onSyncFinished() {
                updateHomeScreen()
            }
        }
        // Collected in presenterScope, so it lasts as long as that scope; each attachFragment call
        // adds another collector.
        syncBus.subscribe(SyncBus.syncFinishedFlow, presenterScope) { action.onEvent(it) }
    }

    fun refreshScreen() {
        // The user is loaded on the IO dispatcher, and the views are touched only after switching
        // back to Main.
        presenterScope.launch(Dispatchers.IO) {
            val user = userMapper.getCurrentUser()
            withContext(Dispatchers.Main) {
                // A null club list counts as zero clubs. With one club and a false picker
                // preference the control is hidden, while two clubs show it unless the
                // test-account flag is set. The picker preference defaults to a resource value
                // from clubFeatures.
                val switchClubsAvailable = (user.clubIds?.size ?: 0) > 1 ||
                        VelratoAppBase.prefs.getBoolean(
                            "feature.enable_club_picker",
                            clubFeatures.getBooleanResource(R.bool.feature_enable_club_finder_default)
                        )
                if (switchClubsAvailable && !UserDetails.isAppleTestAccount) {
                    view.binding.switchClubs.visible()
                } else {
                    view.binding.switchClubs.gone()
                }
            }
        }

        // This runs without waiting for the coroutine above, so the rebuild can start before the
        // switch-clubs visibility is set.
        if (view.screenVisible) {
            updateHomeScreen()
        }

        if (view.screenVisible) {
            analyticsInteractor.trackScreen(AnalyticsScreen.HOME_CHS)
        }
    }
}
