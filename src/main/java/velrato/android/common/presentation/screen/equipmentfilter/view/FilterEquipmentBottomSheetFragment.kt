/*
 * Builds the sheet's views in code and wires them to a FilterEquipmentPresenter, which keeps the
 * picks and calls back through the View methods. setup() has to run before the sheet is shown. It
 * gives the presenter a copy of the options, so ticking boxes leaves the caller's setup untouched.
 * applyFilter hands the listener another copy and dismisses the sheet, while a cancel only tells
 * the cancel listener.
 */
package velrato.android.common.presentation.screen.equipmentfilter.view

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import velrato.android.common.presentation.screen.equipmentfilter.presenter.EquipmentFilterSetup
import velrato.android.common.presentation.screen.equipmentfilter.presenter.FilterEquipmentPresenter
import velrato.android.common.presentation.widget.button.BrandAwareRaisedButton
import velrato.android.common.presentation.widget.button.BrandAwareRoundedButton
import velrato.android.virtuagym.pro.duplex.R

/**
 * A bottom sheet to pick the equipment to filter by: the options of the [EquipmentFilterSetup]
 * it is [setup] with, a reset and an apply button. Applying hands the [Listener] the setup with
 * the picks; cancelling the sheet tells the [OnCancelListener] and leaves the given setup as it was.
 */
class FilterEquipmentBottomSheetFragment : BottomSheetDialogFragment(), FilterEquipmentPresenter.View {

    interface Listener {
        fun onFilterApplied(setup: EquipmentFilterSetup)
    }

    interface OnCancelListener {
        fun onCancel()
    }

    /**
     * Created with the fragment; its setup stays empty until setup() replaces it.
     */
    val presenter = FilterEquipmentPresenter(this)
    lateinit var list: RecyclerView
    private lateinit var resetButton: BrandAwareRoundedButton
    private var listener: Listener? = null
    private var cancelListener: OnCancelListener? = null

    fun setup(setup: EquipmentFilterSetup, listener: Listener, cancelListener: OnCancelListener) {
        // Only the copied items get mutated by taps, so a cancelled sheet leaves the caller's
        // options as they were.
        presenter.setup = setup.copyOptions()
        this.listener = listener
        this.cancelListener = cancelListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val padding = resources.getDimensionPixelSize(R.dimen.keyline1)
        list = RecyclerView(context).apply {
            id = R.id.equipment_filter_list
            layoutManager = LinearLayoutManager(context)
            adapter = FilterEquipmentAdapter(this@FilterEquipmentBottomSheetFragment)
        }
        resetButton = BrandAwareRoundedButton(context).apply {
            id = R.id.equipment_filter_reset
            text = getString(R.string.equipment_filter_reset)
            isFilled = false
            setOnClickListener { presenter.onResetClicked() }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(TextView(context).apply { text = getString(R.string.equipment); textSize = 18f })
            addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(resetButton)
            addView(BrandAwareRaisedButton(context).apply {
                id = R.id.equipment_filter_apply
                text = getString(R.string.equipment_filter_apply)
                setOnClickListener { presenter.onApplyClicked() }
            })
            // Enables reset when the given setup already has picks. By now resetButton exists, so
            // the call takes effect.
            presenter.updateMultiSelection()
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancelListener?.onCancel()
    }

    override fun updateList() {
        // Rebinds every row, because one tap can change several rows: a single-selection pick or
        // the exclusive "without equipment" option.
        list.adapter?.notifyDataSetChanged()
    }

    override fun setResetEnabled(enabled: Boolean) {
        // The presenter can call this before onCreateView has built the button; the call is then
        // skipped.
        if (::resetButton.isInitialized) resetButton.isEnabled = enabled
    }

    override fun applyFilter(setup: EquipmentFilterSetup) {
        // Copied again so that the listener's setup does not share items with the sheet's
        // presenter.
        listener?.onFilterApplied(setup.copyOptions())
        // In single selection this closes the sheet right after the tap.
        dismiss()
    }
}
