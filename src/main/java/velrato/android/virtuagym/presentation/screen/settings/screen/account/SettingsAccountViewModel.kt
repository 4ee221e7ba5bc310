/*
 * Keeps the account state in a flow seeded from the provider. setPickingGender changes only the
 * dialog flag. setGender writes to the stored profile and logs an event only when the gender
 * differs, then always rebuilds the whole state from the profile.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.account

import kotlinx.coroutines.flow.MutableStateFlow
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.gender.Gender
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.base.BaseViewModel

/**
 * The account details: the user picks a gender, which is stored in the profile (the next sync
 * sends it) and shown.
 */
class SettingsAccountViewModel(
    private val accountStateProvider: SettingsAccountStateProvider,
    private val syncWorkerManager: SyncWorkerManager,
    private val analyticsInteractor: AnalyticsInteractor,
) : BaseViewModel<SettingsAccountState>(MutableStateFlow(accountStateProvider.buildState())) {

    fun setPickingGender(picking: Boolean) = updateState(state.value.copy(isPickingGender = picking))

    fun setGender(gender: Gender) {
        if (gender != state.value.gender) {
            UserDetails.setGender(gender)
            analyticsInteractor.logEvent("settings_gender_changed")
        }
        // The rebuild leaves isPickingGender at its default false, so picking the current gender
        // also closes the dialog.
        updateState(accountStateProvider.buildState())
    }
}
