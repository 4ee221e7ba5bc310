package velrato.android.virtuagym.presentation.screen.settings.screen.help

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.pro.duplex.R

/** The help screen: the club's privacy policy (when the primary club has one) and whether it is shown. */
data class SettingsHelpState(val privacyPolicyUrl: String?, val isShowingPrivacyPolicy: Boolean)

/**
 * Opens the help centre in the browser and shows the primary club's privacy policy (else the
 * app's) in the screen.
 */
class SettingsHelpViewModel(
    private val clubRepository: ClubRepository,
    private val resourceRetriever: ResourceRetriever,
    private val externalActionHandler: ExternalActionHandler,
    private val analyticsInteractor: AnalyticsInteractor,
    private val helpUrl: String,
) : BaseViewModel<SettingsHelpState>(MutableStateFlow(SettingsHelpState(null, false))) {

    init {
        viewModelScope.launch {
            // The primary club's policy URL is used when it is present and not blank; otherwise
            // the app's own URL from resources. It is read once, when the view model is created.
            val url = clubRepository.findPrimaryClubAsync()?.privacyPolicyUrl?.takeIf { it.isNotBlank() }
                ?: resourceRetriever.getString(R.string.privacy_policy_url)
            // Until this runs, privacyPolicyUrl is null and the screen keeps showing the list.
            updateState(state.value.copy(privacyPolicyUrl = url))
        }
    }

    /**
     * The tap is logged before the browser opens helpUrl.
     */
    fun openHelpCenter() {
        analyticsInteractor.logEvent("settings_help_center")
        externalActionHandler.openUrl(helpUrl)
    }

    fun showPrivacyPolicy(show: Boolean) {
        updateState(state.value.copy(isShowingPrivacyPolicy = show))
    }
}
