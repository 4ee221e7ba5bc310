/*
 * Handles a tap on one banner page. It logs a banner-click analytics event with the banner's title
 * and id, then sends the banner's link to `DeeplinkHandler` as a `Uri` when the link is not empty.
 * `item` must be assigned before `onBannerTapped` is called, or reading it throws
 * `UninitializedPropertyAccessException`.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.presenter

import android.net.Uri
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.home.custom.model.ClubBannerItem
import javax.inject.Inject

/**
 * One page of the home screen's banner pager: a tap follows the banner's link.
 */
class ClubBannerItemPresenter @Inject constructor() {

    /**
     * Declares no members; the presenter never calls back into its view.
     */
    interface View

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var deeplinkHandler: DeeplinkHandler

    lateinit var view: View

    lateinit var item: ClubBannerItem

    fun onBannerTapped() {
        val analyticsParameters = AnalyticsParameterBuilder(null)
        analyticsParameters.add(AnalyticsParameterEvent.CONTENT_NAME, item.bannerTitle)
        analyticsParameters.add(AnalyticsParameterEvent.CONTENT_ID, item.id.toString())
        analyticsInteractor.logEvent(AnalyticsEvent.ACTION_CHS_BANNER_CLICK, analyticsParameters)
        // The analytics event is logged for every tap, even when there is no link to follow.
        if (item.deeplinkUrl.isNotEmpty()) {
            deeplinkHandler.handleDeeplink(Uri.parse(item.deeplinkUrl), item.bannerTitle)
        }
    }
}
