/*
 * Holds the settings overview state in a MutableStateFlow through BaseViewModel. Its collaborators
 * are public so that SettingsOverviewAction and SettingsOverviewResultHandler can reach them.
 * Construction starts observing the unique work named by SyncType.DEFAULT.type, and the callbacks
 * refresh or patch the state. Dialog visibility is stored in the state itself and changed only
 * through copies of it.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.overview

import androidx.work.WorkManager
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.session.SessionHandler
import velrato.android.common.domain.sync.worker.SyncType
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.observeWorkInfo
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.navigation.Navigator
import kotlinx.coroutines.flow.MutableStateFlow

class SettingsOverviewViewModel(
    initialState: SettingsOverviewState,
    val externalActionHandler: ExternalActionHandler,
    val syncWorkerManager: SyncWorkerManager,
    val sessionHandler: SessionHandler,
    val navigator: Navigator,
    val settingsOverviewProvider: SettingsOverviewProvider,
    val resourceRetriever: ResourceRetriever,
    val analyticsInteractor: AnalyticsInteractor
) : BaseViewModel<SettingsOverviewState>(
    MutableStateFlow(initialState)
) {
    /**
     * Selects which dialog, if any, the screen shows. It is stored as the dialogState field of the
     * state.
     */
    enum class DialogState {
        NONE,
        SYNC_IN_PROGRESS,
        CONFIRM_LOG_OUT
    }

    init {
        // Constructor properties are assigned before init runs, so the callbacks can already use
        // syncWorkerManager and the provider. Action 6 rebuilds the state, handler 0 handles a
        // SyncFailure, and handler 1 marks syncing while the work is RUNNING.
        WorkManager.getInstance(syncWorkerManager.context)
            .getWorkInfosForUniqueWorkLiveData(SyncType.DEFAULT.type)
            .observeWorkInfo(
                SettingsOverviewAction(
                    viewModel = this,
                    actionId = 6
                ),
                SettingsOverviewResultHandler(
                    viewModel = this,
                    actionId = 0
                ),
                SettingsOverviewResultHandler(
                    viewModel = this,
                    actionId = 1
                )
            )
    }

    fun resetDialog() {
        // Copying the current state keeps every other field and changes only the dialog.
        updateState(state.value.copy(dialogState = DialogState.NONE))
    }

    /**
     * Any DialogState is accepted, including NONE, which has the same effect as resetDialog.
     */
    fun showDialog(dialogState: DialogState) {
        updateState(state.value.copy(dialogState = dialogState))
    }
}
