/*
 * Hosts a client picker for a coach that runs in one of two modes, chosen by a boolean intent
 * extra: single selection, where tapping a row hands that client to the presenter, or multi
 * selection, where ticked clients collect in a horizontal strip above the paged list. Search
 * queries, row taps, strip removals, the continue button and onResume are all forwarded to the
 * presenter. Public methods then update rows, the strip and its visibility, the snackbar and the
 * button. In multi mode the main list's top constraint and margin are moved so the strip has room.
 * onCreate reads the mode, injects, then builds the views before attaching the presenter.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.select.view

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import velrato.android.common.extensions.invisible
import velrato.android.common.extensions.makeInvisibleBelow
import velrato.android.common.extensions.reveal
import velrato.android.common.extensions.visible
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.search.SearchBar
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.adapter.clientlist.model.CoachClientListItem
import velrato.android.virtuagym.presentation.adapter.clientlist.view.CoachClientListAdapter
import velrato.android.virtuagym.presentation.adapter.clientlist.view.CoachClientListItemDiffItemCallback
import velrato.android.virtuagym.presentation.screen.coach.client.select.presenter.SelectCoachClientPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.select.view.selectedclientlist.SelectedClientListItemAnimator
import velrato.android.virtuagym.presentation.screen.coach.client.select.view.selectedclientlist.SelectedCoachClientAdapter
import velrato.android.virtuagym.pro.duplex.R
import velrato.virtuagym.client.android.databinding.ActivitySelectClientBinding
import javax.inject.Inject

class SelectCoachClientActivity : BaseActivity(), SelectCoachClientPresenter.View {

    @Inject
    lateinit var presenter: SelectCoachClientPresenter

    /**
     * Read in onPrepareOptionsMenu to decide whether the search action is visible.
     */
    private var isSearchMenuVisible = true

    /**
     * Inflated on first access, which happens in onCreate. The unsynchronized lazy assumes only
     * the main thread touches it.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivitySelectClientBinding.inflate(layoutInflater)
    }

    lateinit var clientAdapter: CoachClientListAdapter
    /**
     * Only assigned in multi mode, so in single mode any use of it, such as removeSelectedClient,
     * throws UninitializedPropertyAccessException.
     */
    lateinit var selectedClientAdapter: SelectedCoachClientAdapter

    var snackbar: Snackbar? = null

    /**
     * Last visibility applied to the selected strip. setSelectedListVisible compares against it so
     * repeated calls with the same value do nothing.
     */
    private var isSelectedListShown: Boolean = false
    private var singleSelectionMode = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        // Must be read before setupViews and the title, since both branch on it. A missing extra
        // means multi selection.
        singleSelectionMode = intent.getBooleanExtra(EXTRA_SINGLE_SELECTION_MODE, false)

        // Injection has to come before attachView below, because the presenter field is lateinit.
        Injector.activityComponent(this).inject(this)
        setSupportActionBar(binding.toolbar)
        displayCancel(binding.toolbar)
        supportActionBar?.title = resources.getString(if (singleSelectionMode) R.string.select_client else R.string.select_clients)

        binding.clientList.makeInvisibleBelow(binding.toolbar)

        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)

        initSearchbar()
        setupViews()
        // Attached last so both adapters and all listeners exist before the presenter can act on
        // the view.
        presenter.attachView(this)
    }

    private fun initSearchbar() {
        binding.searchBar.setOnQueryTextChangedListener(object : SearchBar.OnQueryTextChangedListener {
            override fun onQueryTextChanged(query: String) {
                presenter.onSearchTermChanged(query)
            }
        })
    }

    private fun setupViews() {
        // Single mode hides the strip and the continue button and pins the list directly under the
        // toolbar.
        if (singleSelectionMode) {
            binding.selectedClientsList.invisible()
            binding.fabContinue.invisible()
            binding.clientList.layoutParams = (binding.clientList.layoutParams as ConstraintLayout.LayoutParams).apply {
                topToBottom = binding.toolbar.id
            }
        } else {
            binding.selectedClientsList.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            selectedClientAdapter = SelectedCoachClientAdapter(CoachClientListItemDiffItemCallback()).apply {
                removeListener = object : SelectedCoachClientAdapter.OnRemoveListener {
                    override fun onRemove(item: CoachClientListItem) {
                        presenter.onSelectedClientRemoved(item)
                    }
                }
                // Starts empty. removeSelectedClient later edits this list in place.
                items = ArrayList()
            }
            binding.selectedClientsList.itemAnimator = SelectedClientListItemAnimator()
            binding.selectedClientsList.adapter = selectedClientAdapter

            // Starts hidden, so updateClientListLayout anchors the list to the toolbar with zero
            // margin.
            isSelectedListShown = false
            updateClientListLayout()
        }

        binding.clientList.layoutManager = LinearLayoutManager(this)
        binding.clientList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Closes the search keyboard as soon as the user starts dragging the list, not on
                // every scroll frame.
                val state = newState == RecyclerView.SCROLL_STATE_DRAGGING
                if (state) {
                    binding.searchBar.setKeyboardVisible(false)
                }
                super.onScrollStateChanged(recyclerView, newState)
            }
        })

        // The first argument is true only in multi mode. Each callback below is forwarded only in
        // its matching mode, so the other gesture is ignored.
        clientAdapter = CoachClientListAdapter(!singleSelectionMode, object : CoachClientListAdapter.ItemClickListener {

            override fun onClientSelected(item: CoachClientListItem) {
                if (!singleSelectionMode) {
                    presenter.onClientSelected(item)
                }
            }

            override fun onClientClick(item: CoachClientListItem) {
                if (singleSelectionMode) {
                    presenter.onSingleClientSelected(item.client)
                }
            }
        })
        // The empty placeholder shows only once a refresh has finished and no items came back.
        // While a refresh is loading or has failed, it stays hidden.
        clientAdapter.addLoadStateListener { loadStates ->
            val isEmpty = loadStates.refresh is LoadState.NotLoading && clientAdapter.itemCount == 0
            binding.noContent.visibility = if (isEmpty) View.VISIBLE else View.GONE
        }

        binding.clientList.adapter = clientAdapter

        if (singleSelectionMode) {
            binding.fabContinue.invisible()
        } else {
            binding.fabContinue.setOnClickListener { presenter.onContinueClick() }
            binding.fabContinue.reveal()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The menu is inflated into the toolbar itself rather than into the passed menu.
        binding.toolbar.inflateMenu(R.menu.menu_search)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The search action just raises the keyboard for the search bar. Returning true marks
            // the click handled.
            R.id.search -> binding.searchBar.setKeyboardVisible(true)
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.findItem(R.id.search)?.isVisible = isSearchMenuVisible
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Lets a single row be redrawn, for example after its selection state changes, without
     * refreshing the whole paged list.
     */
    fun notifyClientItemChanged(position: Int) {
        clientAdapter.notifyItemChanged(position)
    }

    fun removeSelectedClient(item: CoachClientListItem) {
        // Matches on clientId rather than identity and takes the last match. If nothing matches,
        // indexOfLast gives -1 and nothing is removed.
        val position = selectedClientAdapter.items.indexOfLast { it.clientId == item.clientId }
        if (position >= 0) {
            selectedClientAdapter.items.removeAt(position)
            selectedClientAdapter.notifyItemRemoved(position)
        }
    }

    fun showSnackbar(message: String) {
        val snackbar = Snackbar.make(binding.layout, message, Snackbar.LENGTH_SHORT)
        this.snackbar = snackbar
        val layoutParams = snackbar.view.layoutParams as ViewGroup.MarginLayoutParams
        // The side and top margins are raw pixels. The bottom margin comes from a dimension so the
        // snackbar clears the continue button.
        layoutParams.setMargins(12, 12, 12, resources.getDimension(R.dimen.snackbar_margin_above_fab).toInt())
        snackbar.view.layoutParams = layoutParams
        snackbar.view.background = getDrawable(R.drawable.bg_snackbar)
        ViewCompat.setElevation(snackbar.view, 6F)
        snackbar.show()
    }

    fun setSelectedListVisible(visible: Boolean) {
        if (visible != isSelectedListShown) {
            isSelectedListShown = visible

            // Animate the layout change
            if (visible) {
                binding.selectedClientsList.visible()

                val height = resources.getDimension(R.dimen.selected_client_list_height).toInt()
                // isSelectedListShown was just set to true in this branch, so the animation always
                // runs from 0 to height. With a height of 80 px, topMargin grows from 0 to 80 over
                // 200 ms.
                val startDistance = if (isSelectedListShown) 0 else height
                val endDistance = if (isSelectedListShown) height else 0
                val animator = ValueAnimator.ofInt(startDistance, endDistance)

                animator.duration = 200
                // Pushes the client list down to make room for the selected clients list
                animator.addUpdateListener { animation ->
                    binding.clientList.layoutParams = (binding.clientList.layoutParams as ConstraintLayout.LayoutParams).apply {
                        topMargin = animation.animatedValue as Int
                    }
                }
                animator.start()
            } else {
                // Hiding is not animated: the list snaps back under the toolbar and the margin is
                // reset.
                updateClientListLayout()
            }
        }
    }

    fun hideContinueFab() {
        binding.fabContinue.invisible()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    /**
     * Anchors the list under the strip in single mode or when the strip is shown, otherwise under
     * the toolbar with the strip hidden. Resetting topMargin to 0 clears any margin left by the
     * show animation.
     */
    fun updateClientListLayout() {
        binding.clientList.layoutParams = (binding.clientList.layoutParams as ConstraintLayout.LayoutParams).apply {
            if (singleSelectionMode || isSelectedListShown) {
                topToBottom = binding.selectedClientsList.id
                if (isSelectedListShown) {
                    binding.selectedClientsList.visible()
                }
            } else {
                topToBottom = binding.toolbar.id
                binding.selectedClientsList.invisible()
            }
            topMargin = 0
        }
    }

    companion object {
        /**
         * Boolean intent extra read in onCreate. When it is absent, the screen uses multi
         * selection.
         */
        const val EXTRA_SINGLE_SELECTION_MODE = "EXTRA_SINGLE_SELECTION_MODE"
        const val EXTRA_SELECTED_MEMBER = "EXTRA_SELECTED_MEMBER"
    }
}
