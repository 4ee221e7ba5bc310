package velrato.android.features.devices.presentation.navigation

import velrato.android.common.presentation.navigation.ExternalActionHandler
import javax.inject.Inject

/**
 * Leaves the app for the pages about heart-rate and other external devices (the shop, the
 * partners' pages).
 */
class NavigatorExternalDevices @Inject constructor(private val externalActionHandler: ExternalActionHandler) {

    /**
     * The url is handed on unchanged; the handler decides how it is opened outside the app.
     */
    fun openUrl(url: String) {
        externalActionHandler.openUrl(url)
    }
}
