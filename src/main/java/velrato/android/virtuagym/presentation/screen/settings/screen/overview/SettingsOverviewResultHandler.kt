/*
 * Receives values delivered through observeWorkInfo, with actionId deciding how each value is
 * read. Ids 0 and 2 cast it to SyncWorker.SyncFailure, while 1 and every other id cast it to
 * WorkInfo. A value of the other type throws ClassCastException. The view model registers ids 0
 * and 1; SettingsOverviewAction registers 2 and 3 for a manual full sync.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.overview

import androidx.work.WorkInfo
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.virtuagym.pro.duplex.R

class SettingsOverviewResultHandler(
    private val viewModel: SettingsOverviewViewModel,
    private val actionId: Int
) : (Any) -> Unit {

    override fun invoke(value: Any) {
        when (actionId) {
            0 -> {
                value as SyncWorker.SyncFailure
                // A failure of the background sync rebuilds the whole state instead of patching
                // single fields.
                viewModel.updateState(viewModel.settingsOverviewProvider.buildState())
            }

            1 -> {
                value as WorkInfo
                // Only RUNNING sets isSyncing. Other states leave the current flag unchanged.
                if (value.state == WorkInfo.State.RUNNING) {
                    viewModel.updateState(viewModel.state.value.copy(isSyncing = true))
                }
            }

            2 -> {
                value as SyncWorker.SyncFailure
                // Clears isSyncing and shows the stored API error. When that pref is empty or
                // missing, it falls back to the generic loading_error string.
                viewModel.updateState(viewModel.state.value.copy(isSyncing = false, latestApiError = VelratoAppBase.prefs.getStringOrDefault("latest_api_error", "").ifEmpty {
                    viewModel.resourceRetriever.getString(R.string.loading_error)
                }))
            }

            else -> {
                value as WorkInfo
                if (value.state == WorkInfo.State.RUNNING) {
                    viewModel.updateState(viewModel.state.value.copy(isSyncing = true))
                }
                // This event is logged on every delivery, whatever the work state.
                viewModel.analyticsInteractor.logEvent("manual_settings")
            }
        }
    }
}
