package velrato.android.virtuagym.presentation.screen.coach.client.select.presenter

import android.app.Activity
import androidx.lifecycle.lifecycleScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingSource
import androidx.paging.PagingState
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.adapter.clientlist.model.CoachClientListItem
import velrato.android.virtuagym.presentation.screen.coach.client.select.view.SelectCoachClientActivity
import velrato.android.virtuagym.pro.duplex.R
import javax.inject.Inject

/**
 * The coach's client picker: pages the clients whose name holds the search query into the list.
 * In single selection mode a tap makes that client the selected client and closes the screen; in
 * multi selection mode taps tick clients into a strip, and Continue hands their users back.
 */
class SelectCoachClientPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    @Inject
    lateinit var coachClientDataMapper: CoachClientDataMapper

    class Model(var searchQuery: String? = null)

    class Selection(val items: MutableList<CoachClientListItem> = ArrayList())

    class State(val selection: Selection = Selection())

    interface View

    val model = Model()

    val state = State()

    lateinit var view: View

    private var pagingSource: PagingSource<Int, CoachClientListItem>? = null

    private val screen: SelectCoachClientActivity
        get() = view as SelectCoachClientActivity

    fun attachView(view: View) {
        this.view = view
        val pager = Pager(PagingConfig(pageSize = PAGE_SIZE)) { ClientPagingSource().also { pagingSource = it } }
        // The list is collected for as long as the activity's lifecycle scope lives.
        screen.lifecycleScope.launch {
            pager.flow.collectLatest { screen.clientAdapter.submitData(it) }
        }
    }

    /** Reads the list again, so clients a sync brought in show. */
    fun onResume() {
        pagingSource?.invalidate()
    }

    fun onSearchTermChanged(query: String) {
        model.searchQuery = query
        // With no refresh key, a new query starts again from the first page.
        pagingSource?.invalidate()
    }

    /** Multi selection: a tap ticks the client into the strip, or takes it off again. */
    fun onClientSelected(item: CoachClientListItem) {
        // The list item's flag is flipped in place, so the row shows the change once it is
        // notified.
        item.isSelected = !item.isSelected
        if (item.isSelected) {
            state.selection.items.add(item)
            // The strip's list is changed in place and the insertion notified by hand, as the
            // items setter diffs only on reassignment.
            screen.selectedClientAdapter.items.add(item)
            screen.selectedClientAdapter.notifyItemInserted(screen.selectedClientAdapter.items.size - 1)
        } else {
            // Matched by client id, as a reload may have replaced the ticked object with an equal
            // row.
            state.selection.items.removeAll { it.clientId == item.clientId }
            screen.removeSelectedClient(item)
        }
        screen.notifyClientItemChanged(screen.clientAdapter.snapshot().indexOf(item))
        screen.setSelectedListVisible(state.selection.items.isNotEmpty())
    }

    /** The strip's remove button: the client is no longer ticked in the list either. */
    fun onSelectedClientRemoved(item: CoachClientListItem) {
        state.selection.items.removeAll { it.clientId == item.clientId }
        screen.removeSelectedClient(item)
        // After a reload the list holds new objects, so the row is found by client id, not
        // identity.
        val position = screen.clientAdapter.snapshot().indexOfFirst { it?.clientId == item.clientId }
        // A client not in the loaded pages has nothing to untick; its next load reads the tick
        // from the selection.
        if (position >= 0) {
            screen.clientAdapter.snapshot()[position]?.isSelected = false
            screen.notifyClientItemChanged(position)
        }
        screen.setSelectedListVisible(state.selection.items.isNotEmpty())
    }

    /** Single selection: the client becomes the selected client and the screen closes. */
    fun onSingleClientSelected(client: CoachClient) {
        coachClientDataMapper.select(client)
        screen.setResult(Activity.RESULT_OK)
        screen.finish()
    }

    /**
     * Hands the ticked clients' users back as "extra_selected_users"; clients without a user
     * account are left out. Nothing ticked only says that a client is needed.
     */
    fun onContinueClick() {
        if (state.selection.items.isNotEmpty()) {
            val weights = ArrayList<UserWeight>()
            for (item in state.selection.items) {
                // The client list holds no weights: unknown, as UserDetails reads a missing one.
                item.client.userId?.takeIf { it > 0 }?.let { weights.add(UserWeight(it, Float.NaN, UserDetails.weightUnit)) }
            }
            screen.intent.putExtra("extra_selected_users", weights)
            screen.setResult(Activity.RESULT_OK, screen.intent)
            screen.finish()
        } else if (screen.snackbar?.isShown != true) {
            screen.showSnackbar(screen.resources.getString(R.string.action_requires_client))
        }
    }

    private inner class ClientPagingSource : PagingSource<Int, CoachClientListItem>() {

        override fun getRefreshKey(state: PagingState<Int, CoachClientListItem>): Int? = null

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, CoachClientListItem> {
            val offset = params.key ?: 0
            val clients = coachClientRepository.findClients(model.searchQuery.orEmpty(), params.loadSize, offset)
            val items = clients.map { client ->
                CoachClientListItem(client, state.selection.items.any { it.clientId == (client.localMemberId ?: 0) })
            }
            return LoadResult.Page(
                items,
                if (offset == 0) null else maxOf(0, offset - params.loadSize),
                if (clients.size < params.loadSize) null else offset + clients.size
            )
        }
    }

    companion object {
        const val PAGE_SIZE = 30
    }
}
