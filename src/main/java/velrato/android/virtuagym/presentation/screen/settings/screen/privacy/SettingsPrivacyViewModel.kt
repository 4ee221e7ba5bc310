package velrato.android.virtuagym.presentation.screen.settings.screen.privacy

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.api.userprivacy.UserPrivacyApiRepository
import velrato.android.common.domain.model.userprivacy.UserPrivacy
import velrato.android.common.presentation.base.BaseViewModel

/**
 * The privacy settings as the server has them (null until loaded), the setting whose choice is
 * open, whether a call runs, and the network or call error.
 */
data class SettingsPrivacyState(
    val privacy: UserPrivacy? = null,
    val openSetting: Int? = null,
    val isLoading: Boolean = false,
    val isOffline: Boolean = false,
    val hasError: Boolean = false,
)

/**
 * Loads the user's privacy settings from the server and stores each change there; a change that
 * the server refuses is taken back. Without network nothing is called.
 */
class SettingsPrivacyViewModel(
    private val networkDetector: NetworkDetector,
    private val userPrivacyApiRepository: UserPrivacyApiRepository,
    private val analyticsInteractor: AnalyticsInteractor,
) : BaseViewModel<SettingsPrivacyState>(MutableStateFlow(SettingsPrivacyState())) {

    /**
     * The fallback is what is shown now, so a failed reload keeps it (still null if nothing was
     * loaded before).
     */
    fun load() = call(state.value.privacy) { userPrivacyApiRepository.getUserPrivacy() }

    fun openSetting(index: Int?) = updateState(state.value.copy(openSetting = index))

    /** Lets the [level] (one of [UserPrivacy.LEVELS]) see the setting at [index]. */
    fun setLevel(index: Int, level: String) {
        // No change is possible before the settings have loaded.
        val privacy = state.value.privacy ?: return
        // Index 8 and any index above it change setting8.
        val changed = when (index) {
            0 -> privacy.copy(setting0 = level)
            1 -> privacy.copy(setting1 = level)
            2 -> privacy.copy(setting2 = level)
            3 -> privacy.copy(setting3 = level)
            4 -> privacy.copy(setting4 = level)
            5 -> privacy.copy(setting5 = level)
            6 -> privacy.copy(setting6 = level)
            7 -> privacy.copy(setting7 = level)
            else -> privacy.copy(setting8 = level)
        }
        // The dialog closes even when the same level is picked again.
        updateState(state.value.copy(openSetting = null))
        // Data class equality: picking the current level sends no event and no call.
        if (changed == privacy) return
        analyticsInteractor.logEvent("settings_privacy_changed")
        // The state keeps the old settings until the server answers; on failure the old settings
        // are put back.
        call(privacy) { userPrivacyApiRepository.updateUserPrivacy(changed) }
    }

    private fun call(fallback: UserPrivacy?, block: suspend () -> UserPrivacy) {
        // Offline: only the flag is set. Nothing loads and the shown settings stay as they are.
        if (!networkDetector.isConnected()) return updateState(state.value.copy(isOffline = true))
        // Clears an earlier offline or error message before the new call.
        updateState(state.value.copy(isLoading = true, isOffline = false, hasError = false))
        viewModelScope.launch {
            updateState(
                try {
                    // state.value is read after block() returns, so changes made during the call,
                    // such as an opened setting, are kept.
                    state.value.copy(privacy = block(), isLoading = false)
                } catch (e: Exception) {
                    state.value.copy(privacy = fallback, isLoading = false, hasError = true)
                }
            )
        }
    }
}

/** Loads the settings each time the screen comes to the front. */
class PrivacyObserver(private val viewModel: SettingsPrivacyViewModel) : LifecycleEventObserver {
    /**
     * Runs on every resume, not only the first, so settings changed elsewhere are picked up.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME) viewModel.load()
    }
}
