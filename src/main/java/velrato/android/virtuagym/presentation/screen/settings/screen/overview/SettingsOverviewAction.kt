/*
 * Runs one of several settings-screen behaviours, chosen by the integer actionId given at
 * construction, using collaborators exposed by SettingsOverviewViewModel. It covers logging out,
 * opening admin settings, starting a full sync, closing the dialog, going back and rebuilding
 * state. Instances also serve as callbacks passed to observeWorkInfo.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.overview

import androidx.lifecycle.viewModelScope
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.prefs.VelratoPrefs
import velrato.android.common.extensions.observeWorkInfo
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.pro.duplex.R
import kotlinx.coroutines.launch

/**
 * Callback shared by several settings actions; [actionId] selects which one runs.
 */
class SettingsOverviewAction(
    private val viewModel: SettingsOverviewViewModel,
    private val actionId: Int
) : () -> Unit {

    override fun invoke() {
        when (actionId) {
            0 -> {
                // The launched coroutine is tied to viewModelScope, so it is cancelled if the view
                // model is cleared before logOut returns.
                viewModel.viewModelScope.launch {
                    // The auth type is captured before logOut runs, so the branch follows the
                    // session being ended, whatever logOut changes afterwards.
                    val isOauth = VelratoPrefs.authTypeOauth == VelratoAppBase.prefs.authType
                    viewModel.sessionHandler.logOut()
                    if (isOauth) {
                        // OAuth sessions open the live logout endpoint through the external action
                        // handler. All other auth types go to the start screen instead.
                        val oauthLogin = viewModel.resourceRetriever.getString(R.string.vg_oauth_logout_endpoint_live)
                        viewModel.externalActionHandler.openUrl(oauthLogin)
                    } else {
                        viewModel.navigator.openStartScreen(null)
                    }
                }
            }

            1 -> {
                viewModel.navigator.openAdminSettings(FitnessSyncWorkerType.LOGIN_SYNC.type)
            }

            2 -> {
                // Starts a full sync and observes its work with three callbacks. Result handlers 2
                // and 3 expect a SyncFailure and a WorkInfo respectively. Action id 7 matches no
                // case and falls to else, which rebuilds the state.
                viewModel.syncWorkerManager
                    .enqueueSync(FitnessSyncWorkerType.FULL_SYNC.type)
                    .observeWorkInfo(
                        SettingsOverviewAction(
                            viewModel = viewModel,
                            actionId = 7
                        ),
                        SettingsOverviewResultHandler(
                            viewModel = viewModel,
                            actionId = 2
                        ),
                        SettingsOverviewResultHandler(
                            viewModel = viewModel,
                            actionId = 3
                        )
                    )
            }

            3 -> {
                viewModel.resetDialog()
            }

            4 -> {
                viewModel.resetDialog()
            }

            5 -> {
                viewModel.navigator.goBack()
            }

            6 -> {
                // Replaces the whole state with a fresh build. Fields the provider does not set,
                // such as dialogState, revert to their SettingsOverviewState.DEFAULT values.
                viewModel.updateState(viewModel.settingsOverviewProvider.buildState())
            }

            else -> {
                viewModel.updateState(viewModel.settingsOverviewProvider.buildState())
            }
        }
    }
}
