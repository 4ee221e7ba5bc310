package velrato.android.virtuagym.presentation.screen.home.community.view

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.observeWorkInfo
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import kotlinx.coroutines.flow.StateFlow
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.extensions.mapCursor
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.model.group.GroupMapper
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.group.overview.model.GroupOverviewItem
import velrato.android.virtuagym.presentation.screen.home.community.model.CommunityState

/**
 * The community tab: the user's groups as stored by the groups sync, the dialogs and sheets it opens.
 */
class CommunityViewModel(
    @JvmField val navigator: Navigator,
    groupMapper: GroupMapper,
    private val syncWorkerManager: SyncWorkerManager
) : BaseViewModel<CommunityState>(MutableStateFlow(CommunityState())) {

    /**
     * A read-only view of the state for the UI to collect.
     */
    @JvmField
    val uiState: StateFlow<CommunityState> = state

    /** The groups read from the device, kept until [GroupsLoader.reset]. */
    @JvmField
    val loader = GroupsLoader(groupMapper)

    /** Reads the groups from the device again. */
    fun reload() {
        // The reset must come first; otherwise load() returns the groups read before.
        loader.reset()
        updateState()
    }

    /** Shows the groups the loader holds (read from the device when it holds none). */
    fun updateState() {
        // When nothing is cached, load() reads the database on the calling thread. reloadGroups
        // runs it on the IO dispatcher.
        updateState(state.value.copy(groups = loader.load()))
    }

    /**
     * Syncs the user's groups from the server (the joined-groups sync) and calls [onFinished] once
     * the sync has ended, whether it succeeded or failed.
     */
    fun refresh(isManualSync: Boolean, onFinished: () -> Unit) {
        // [onFinished] is passed for both the success and the failure outcome, so the indicator
        // ends either way.
        syncWorkerManager.enqueueSync(FitnessSyncWorkerType.JoinedGroups.type, isManualSync = isManualSync)
            .observeWorkInfo({ onFinished() }, { onFinished() }, null)
    }

    /** Shows the pull-to-refresh indicator. */
    suspend fun startRefreshing() = updateState(state.value.copy(isRefreshing = true))

    /** Reads the groups from the device again (after a sync). */
    suspend fun reloadGroups() = withContext(Dispatchers.IO) { reload() }

    /** The refresh has ended: the groups are read again and the indicator hides. */
    suspend fun onRefreshed() {
        // The groups are read again before the indicator hides, so the refreshed list is in place
        // when it goes.
        reloadGroups()
        updateState(state.value.copy(isRefreshing = false))
    }

    fun showDialog(type: CommunityState.DialogType) = updateState(state.value.copy(dialogType = type))

    fun dismissDialog() = updateState(state.value.copy(dialogType = null))

    fun showBottomSheet(type: CommunityState.BottomSheetType) = updateState(state.value.copy(bottomSheetType = type))

    fun dismissBottomSheet() = updateState(state.value.copy(bottomSheetType = null))

    fun setSelectedItem(item: GroupOverviewItem?) = updateState(state.value.copy(selectedItem = item))

    /** The user's groups as the groups sync stored them (`fitgroup`), by name. */
    class GroupsLoader(private val groupMapper: GroupMapper) {
        private var loaded: List<GroupOverviewItem>? = null

        // The list is cached after the first read and sorted by name. nrMembers becomes
        // memberCount.
        fun load(): List<GroupOverviewItem> = loaded ?: SelectDatabaseOperation(SqlQueryBuilder().from("fitgroup").build()).compute()
            .mapCursor(groupMapper).map { GroupOverviewItem(it.id, it.name, it.nrMembers) }.sortedBy { it.name }
            .also { loaded = it }

        /** Forgets the groups read, so the next load reads the device again. */
        fun reset() {
            // The next load() reads the device again.
            loaded = null
        }
    }
}
