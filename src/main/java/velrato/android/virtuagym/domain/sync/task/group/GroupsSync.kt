package velrato.android.virtuagym.domain.sync.task.group

import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.group.GroupSyncInteractor
import velrato.android.common.domain.model.group.Group
import velrato.android.common.domain.model.group.GroupMapper
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.movetolibrary.SyncTask
import velrato.android.common.domain.sync.movetolibrary.SyncableObjectInteractor
import velrato.android.virtuagym.domain.db.group.GroupDataMapper
import javax.inject.Inject

/**
 * Downloads the community groups the user has joined and stores them in the fitgroup table.
 * Groups are only read from the server, so there are no local changes to send.
 */
class GroupsSync @Inject constructor() : SyncTask<Group>() {

    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var retrofitApiClient: RetrofitApiClient
    @Inject lateinit var syncBus: SyncBus
    @Inject lateinit var groupDataMapper: GroupDataMapper
    @Inject lateinit var groupMapper: GroupMapper

    /**
     * Made here rather than injected, so every GroupsSync has its own.
     */
    private val syncInteractor = GroupSyncInteractor()

    override fun getSyncInteractor(): SyncableObjectInteractor<Group> = syncInteractor

    override fun hasLocalChanges(): Boolean = false

    override suspend fun getRemoteChanges(lastSyncTimestamp: Int) {
        // The whole joined list is asked for every time. In Retrofit an answer with an error
        // status has a null body, which the next line treats as a failed answer.
        val response = retrofitApiClient.groupApiClient.getJoinedGroups()
        // A failed answer leaves the stored groups as they are.
        val groups = response.body()?.result ?: return
        // The stored groups are replaced only once the answer was read and every group mapped.
        groupDataMapper.replaceGroups(groups.map { groupMapper.fromJsonModel(it) })
    }
}
