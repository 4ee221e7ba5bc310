/*
 * Fragment for the client's notes tab, driven by NoteOverviewPresenter. onCreate injects the
 * presenter. onViewCreated wires the list, the type filter, the load-state listener,
 * pull-to-refresh and the add button, and then calls attachView, which starts paging. onResume
 * shows the loader and calls loadNotes, so returning from the note editor reloads the list and the
 * count. The loader is hidden again by the load-state listener, once a refresh finishes, through
 * hideLoader or presenter.showNotes.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import velrato.android.coaching.domain.model.note.MemberNoteType
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.visible
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.model.NoteOverViewNoteItem
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.presenter.NoteOverviewPresenter
import velrato.android.virtuagym.pro.duplex.R
import velrato.virtuagym.client.android.databinding.FragmentCoachClientNoteOverviewBinding
import javax.inject.Inject

/**
 * The notes tab of the coach's client screen: the selected client's notes, of one type or all,
 * with their count; pulling syncs the client, the button writes a note, and a tap on one of the
 * coach's own notes offers to edit or delete it.
 */
class CoachClientNoteOverviewFragment : Fragment() {

    @Inject
    lateinit var presenter: NoteOverviewPresenter

    /**
     * Lazy, so onCreateView and every later access share one binding; no locking is used, so it is
     * only touched from the main thread.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) { FragmentCoachClientNoteOverviewBinding.inflate(layoutInflater) }

    val noteOverviewAdapter by lazy(LazyThreadSafetyMode.NONE) { NoteOverviewAdapter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.fragmentComponent(this).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = noteOverviewAdapter

        // Position 0 is null, meaning all types, so here a spinner position is the type's ordinal
        // plus one, unlike in the compose screen.
        val types = listOf<MemberNoteType?>(null) + MemberNoteType.entries
        binding.typeFilter.adapter = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_dropdown_item,
            types.map { getString(it?.nameResId ?: R.string.coach_client_all_notes) },
        )
        binding.typeFilter.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The spinner's first callback selects position 0, which is null and equals the
                // starting filter, so it adds no extra reload.
                if (types[position] != presenter.selectedFilter.noteType) presenter.onFilterSelected(types[position])
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }

        // The empty state shows once paging has ended with no notes.
        noteOverviewAdapter.addLoadStateListener { loadStates ->
            if (loadStates.source.refresh is LoadState.NotLoading) {
                // A finished refresh that reached the end with no rows shows the empty state.
                if (loadStates.append.endOfPaginationReached && noteOverviewAdapter.itemCount < 1) {
                    hideLoader()
                    binding.emptyState.visible()
                    binding.emptyStateImage.visible()
                } else {
                    // Any other finished refresh hides the loader and the empty state.
                    presenter.showNotes()
                }
            }
        }

        binding.swipeRefreshLayout.setOnRefreshListener {
            // Only queues a sync of the selected client; the list is not reloaded here, and the
            // spinner is stopped at once.
            presenter.syncWorkerManager.enqueueClientSync(
                UserDetails.getSelectedCoachClientMemberId(),
                FitnessSyncWorkerType.COACH_SELECTED_CLIENT_SYNC.type
            )
            binding.swipeRefreshLayout.isRefreshing = false
        }
        // A new note is preset to the filter's type; with all types shown, the compose screen
        // keeps its first type.
        binding.addNoteButton.setOnClickListener { presenter.openComposeNote(presenter.selectedFilter.noteType, null) }
        // Called last, because the presenter submits pages to noteOverviewAdapter in the view
        // lifecycle scope.
        presenter.attachView(this)
    }

    override fun onResume() {
        super.onResume()
        // Stays visible until the load-state listener sees the refresh finish.
        showLoader()
        presenter.loadNotes()
    }

    fun showLoader() {
        binding.swipeRefreshLayout.isRefreshing = true
    }

    fun hideLoader() {
        binding.swipeRefreshLayout.isRefreshing = false
    }

    fun setNoteCount(count: Int) {
        // The count picks the plural form and also fills the format argument.
        binding.noteCount.text = resources.getQuantityString(R.plurals.coach_client_note_count, count, count)
    }

    /** Only the author of a note gets the edit options. */
    fun onNoteOverviewItemClicked(item: NoteOverViewNoteItem) {
        // Taps on notes by other authors do nothing.
        if (item.authorUserId != UserDetails.getUserId()) return
        AlertDialog.Builder(requireContext())
            .setItems(resources.getStringArray(R.array.edit_note_options)) { _, which ->
                if (which == 0) presenter.openComposeNote(item.noteType, item.note.localId) else presenter.deleteNote(item)
            }
            .show()
    }
}
