package velrato.android.virtuagym.presentation.screen.home.limiteddevicesguard

import androidx.lifecycle.ViewModel
import velrato.android.common.VelratoAppBase
import velrato.android.virtuagym.presentation.navigation.Navigator

/**
 * The guard shown when the account is in use on more devices than the club allows: it sends the
 * member to the store's page of the club's own app.
 */
class LimitedDevicesGuardViewModel(@JvmField val navigator: Navigator) : ViewModel() {

    /** Opens the store's page of the club's app ("primary_club.android_application_id"). */
    fun openClubApp() {
        // When the preference is missing, the default passed on is an empty id.
        navigator.openPlayStoreApp(VelratoAppBase.prefs.getStringOrDefault("primary_club.android_application_id", ""))
    }
}
