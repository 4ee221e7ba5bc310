/*
 * Drives the notes list and count for CoachClientNoteOverviewFragment. attachView builds a Pager
 * whose factory remembers each NotePagingSource it creates. It then collects the pages into the
 * fragment's adapter while the fragment's view is alive. loadNotes invalidates that source, so
 * Paging builds a new one that reads the current filter, and it fetches the count separately.
 * attachView must run before loadNotes, showNotes or deleteNote, because they use the lateinit
 * view.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.note.overview.presenter

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingSource
import androidx.paging.PagingState
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import velrato.android.coaching.domain.db.note.MemberNoteDataMapper
import velrato.android.coaching.domain.db.note.MemberNoteRepository
import velrato.android.coaching.domain.model.note.MemberNoteType
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.coach.client.note.compose.view.ComposeNoteActivity
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.model.NoteOverViewNoteItem
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view.CoachClientNoteOverviewFragment
import java.io.Serializable
import javax.inject.Inject

/**
 * The client's notes tab: pages the selected client's notes of the chosen type, newest first, with
 * their count; a note's author may edit or delete it.
 */
class NoteOverviewPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var memberNoteRepository: MemberNoteRepository

    @Inject
    lateinit var memberNoteDataMapper: MemberNoteDataMapper

    /** The note type the list shows; all types for none. */
    class Filter(val noteType: MemberNoteType?)

    /**
     * Each load reads this field, so a new value only shows after the paging source is
     * invalidated, as onFilterSelected does.
     */
    var selectedFilter = Filter(null)

    lateinit var view: CoachClientNoteOverviewFragment

    /**
     * The latest source from the Pager factory; null before the first load, when invalidating is
     * skipped.
     */
    private var pagingSource: PagingSource<Int, NoteOverViewNoteItem>? = null

    fun attachView(view: CoachClientNoteOverviewFragment) {
        this.view = view
        val pager = Pager(PagingConfig(pageSize = PAGE_SIZE)) { NotePagingSource().also { pagingSource = it } }
        view.viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest drops a generation still being submitted once an invalidation emits a
            // newer one.
            pager.flow.collectLatest { view.noteOverviewAdapter.submitData(it) }
        }
    }

    fun onFilterSelected(noteType: MemberNoteType?) {
        selectedFilter = Filter(noteType)
        loadNotes()
    }

    /** Reads the notes and their count again. */
    fun loadNotes() {
        pagingSource?.invalidate()
        // The count is fetched in presenterScope apart from paging, for the same note type the
        // list shows.
        presenterScope.launch { view.setNoteCount(memberNoteRepository.findCount(selectedFilter.noteType)) }
    }

    fun showNotes() {
        view.hideLoader()
        view.binding.emptyState.visibility = android.view.View.GONE
        view.binding.emptyStateImage.visibility = android.view.View.GONE
    }

    /** Opens the note editor on a new note of the shown type, or on the note [localNoteId]. */
    fun openComposeNote(noteType: MemberNoteType?, localNoteId: Long?) {
        val intent = Intent(navigator.activity, ComposeNoteActivity::class.java)
        intent.putExtra("extra_type", noteType)
        intent.putExtra("extra_local_note_id", localNoteId as Serializable?)
        navigator.startActivity(intent)
    }

    /** Marks the note deleted (the next sync deletes it on the server) and reads the list again. */
    fun deleteNote(item: NoteOverViewNoteItem) {
        presenterScope.launch {
            val note = item.note
            // A note without a remote id is removed locally at once; one with a remote id stays
            // stored, flagged deleted and dirty.
            if (note.remoteId == null) {
                memberNoteDataMapper.deleteByLocalId(note)
            } else {
                note.deleted = true
                note.dirty = true
                memberNoteDataMapper.save(note)
            }
            // Invalidating reloads the list, so the removed or flagged note drops out and the
            // count updates.
            loadNotes()
        }
    }

    private inner class NotePagingSource : PagingSource<Int, NoteOverViewNoteItem>() {

        /**
         * With no refresh key, every invalidation reloads from offset 0, which resets the scroll
         * position.
         */
        override fun getRefreshKey(state: PagingState<Int, NoteOverViewNoteItem>): Int? = null

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, NoteOverViewNoteItem> {
            // Keys are row offsets; the first load has no key and starts at 0.
            val offset = params.key ?: 0
            val notes = memberNoteRepository.findForSelectedClient(selectedFilter.noteType, params.loadSize, offset)
            return LoadResult.Page(
                data = notes.map { NoteOverViewNoteItem(it) },
                prevKey = null,
                nextKey = if (notes.size < params.loadSize) null else offset + notes.size,
            )
        }
    }

    private companion object {
        /**
         * Rows per page; the first load fetches three times this.
         */
        const val PAGE_SIZE = 20
    }
}
