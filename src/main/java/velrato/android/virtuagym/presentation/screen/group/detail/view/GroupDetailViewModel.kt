package velrato.android.virtuagym.presentation.screen.group.detail.view

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.api.group.client.GroupApiClient
import velrato.android.common.domain.model.group.GroupMapper
import velrato.android.common.extensions.mapCursor
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.group.detail.model.GroupDetailState
import velrato.android.virtuagym.pro.duplex.R

/**
 * A group's detail: the group as the groups sync stored it (`fitgroup`) and its posts from the
 * server, newest first; its image opens in the image viewer.
 */
class GroupDetailViewModel(
    @JvmField val navigator: Navigator,
    private val groupApiClient: GroupApiClient
) : BaseViewModel<GroupDetailState>(MutableStateFlow(GroupDetailState())) {

    /** Shows group [groupId] from the device, then its posts (the empty state when it has none). */
    suspend fun load(groupId: Int) {
        // The database is read on the IO dispatcher, off the main thread.
        val group = withContext(Dispatchers.IO) {
            SelectDatabaseOperation(SqlQueryBuilder().from("fitgroup").where("group_id").equalTo(groupId).build())
                .compute().mapCursor(GroupMapper()).firstOrNull()
        }
        // The stored group is shown before the posts request, so the header appears while the
        // posts load.
        updateState(
            state.value.copy(
                group = group,
                headerItem = group?.let { GroupDetailState.HeaderItem(it.id, it.name) },
                backgroundImageUrl = group?.headerImage
            )
        )
        // A thrown error becomes null, so a failed request shows the empty state as if the group
        // had no posts.
        val response = runCatching { groupApiClient.getGroupSocialUpdates(groupId) }.getOrNull()
        // Newest first, by post timestamp.
        val posts = response?.takeIf { it.isSuccessful }?.body()?.result.orEmpty().sortedByDescending { it.timestamp }
        updateState(
            state.value.copy(
                posts = posts,
                emptyState = if (posts.isEmpty()) GroupDetailState.EmptyState(R.string.group_detail_no_posts, R.drawable.ic_no) else GroupDetailState.EmptyState()
            )
        )
    }

    /** Opens the group's image in the image viewer. */
    fun onImageClicked() {
        // Index 0 of a one-image list. The url is null when the group has no header image.
        navigator.openImageViewer(0, listOf(state.value.backgroundImageUrl))
    }
}
