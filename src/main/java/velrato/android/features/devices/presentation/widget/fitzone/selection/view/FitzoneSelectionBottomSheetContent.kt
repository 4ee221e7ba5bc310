/*
 * Builds the zone picker shown in the sheet. On construction it injects its presenter, wires the
 * OK, cancel and row clicks to a Listener, sets up the list and starts a load. The presenter
 * answers through showZones or showError, which swap the loader for the list or the error view.
 * Tapping a row reports that zone at once, while OK reports the loaded zone whose id equals
 * selectedZoneId. listener must be assigned before any click, because every click path calls it.
 */
package velrato.android.features.devices.presentation.widget.fitzone.selection.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.fadeIn
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.invisible
import velrato.android.common.extensions.setOnClick
import velrato.android.common.extensions.visible
import velrato.android.common.injection.CommonInjector
import velrato.android.features.devices.databinding.FitzoneSelectionContentBinding
import velrato.android.features.devices.injection.component.ExternalDevicesViewComponent
import velrato.android.features.devices.presentation.widget.fitzone.selection.model.ZoneItem
import velrato.android.features.devices.presentation.widget.fitzone.selection.presenter.FitzoneSelectionPresenter
import velrato.android.virtuagym.pro.duplex.R
import kotlin.LazyThreadSafetyMode
import javax.inject.Inject

/**
 * Bottom sheet content that allows to select a Fitzone zone.
 */
class FitzoneSelectionBottomSheetContent : ConstraintLayout, FitzoneSelectionPresenter.View {

    @Inject
    lateinit var presenter: FitzoneSelectionPresenter

    private lateinit var adapter: FitzoneSelectionZoneItemAdapter

    /**
     * Inflates with this layout as the parent on first access, which happens in setUp, so the
     * child views exist from construction on.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { FitzoneSelectionContentBinding.inflate(LayoutInflater.from(context), this) }

    var selectedZoneId: Long? = null

    /**
     * Read only when zones arrive: showZones copies it into the adapter's highlightSelected.
     */
    var interactive: Boolean = false

    lateinit var listener: Listener

    interface Listener {
        fun onZoneSelected(zone: ZoneItem)
        fun onDismissed()
    }

    constructor(context: Context) : super(context) {
        setUp()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setUp()
    }

    private fun setUp() {
        // Injection must come first because presenter, and through it userDetails, are read
        // further down in this method.
        CommonInjector.componentFactory.create(ExternalDevicesViewComponent::class, this).inject(this)

        binding.ok.setOnClick {
            // Nothing is reported if selectedZoneId is null or matches no loaded zone, including before
            // the first load completes.
            presenter.zones.firstOrNull { it.id == selectedZoneId }?.let { listener.onZoneSelected(it) }
        }
        binding.cancel.setOnClick { listener.onDismissed() }

        adapter = FitzoneSelectionZoneItemAdapter(object : FitzoneSelectionZoneItemAdapter.ViewHolder.Listener {
            override fun onZoneSelected(zone: ZoneItem) {
                onZoneClicked(zone)
            }
        })
        binding.fitzoneZoneItemRecyclerView.layoutManager = LinearLayoutManager(context)
        binding.fitzoneZoneItemRecyclerView.adapter = adapter
        binding.fitzoneZoneItemRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val lm = recyclerView.layoutManager as LinearLayoutManager
                // findFirstCompletelyVisibleItemPosition returns -1 when no row is fully visible,
                // so both checks pass in that case too. For example, at position 1 the caption
                // shows but the locate text is hidden, and at position 2 both are hidden.
                if (lm.findFirstCompletelyVisibleItemPosition() <= 1) {
                    binding.fitzoneSelectionText.showCaption()
                } else {
                    binding.fitzoneSelectionText.hideCaption()
                }

                if (lm.findFirstCompletelyVisibleItemPosition() <= 0) {
                    binding.fitzoneLocateTextView.visible()
                } else {
                    binding.fitzoneLocateTextView.gone()
                }
            }
        })

        // setUp runs inside the constructor, before any caller can assign selectedZoneId, so this
        // first load is requested with null.
        val selectedZone = selectedZoneId

        // Set before loadZones so the presenter has a view to call back when the result arrives.
        presenter.view = this

        if (presenter.userDetails.isGuestUser()) {
            setListVisible(false)
        }

        presenter.loadZones(selectedZone)
    }

    /**
     * Reports the tapped zone straight to the listener without changing selectedZoneId, so the OK
     * button's choice is unaffected.
     */
    fun onZoneClicked(zone: ZoneItem) {
        listener.onZoneSelected(zone)
    }

    fun showZones(zones: List<ZoneItem>) {
        binding.loader.gone()
        // Set before submitList so that holders created for this list take the current value.
        adapter.highlightSelected = interactive
        adapter.submitList(zones)
        binding.zoneItemErrorView.visibility = GONE
    }

    fun showError() {
        binding.loader.gone()
        binding.zoneItemErrorView.showError(
            R.drawable.ic_warning_triangle,
            R.string.error_something_wrong_try_again,
        )
        binding.zoneItemErrorView.showIcon()
        binding.zoneItemErrorView.showText()
        binding.zoneItemErrorView.visibility = VISIBLE
    }

    fun setListVisible(visible: Boolean) {
        if (visible) {
            binding.fitzoneLocateTextView.visible()
            binding.spacer.fadeIn(200)
        } else {
            binding.fitzoneLocateTextView.gone()
            binding.spacer.invisible()
        }
    }

    companion object {
        const val INITIAL_STATE = 0
    }
}
