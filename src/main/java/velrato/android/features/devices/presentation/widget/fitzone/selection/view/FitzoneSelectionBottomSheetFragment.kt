/*
 * Hosts the zone picker content in a bottom sheet dialog and passes it the caller's listener and
 * selected zone id. The caller sets listener, selectedZoneId and interactive before the sheet is
 * shown. onViewCreated copies these into the content and requests a load with that id. Dismissing
 * the sheet reports onDismissed unless interactive is true.
 */
package velrato.android.features.devices.presentation.widget.fitzone.selection.view

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import velrato.android.common.presentation.widget.bottomsheet.CustomBottomSheetDialog
import velrato.android.features.devices.databinding.FragmentFitzoneSelectionBinding
import velrato.android.virtuagym.pro.duplex.R

class FitzoneSelectionBottomSheetFragment : BottomSheetDialogFragment() {

    private lateinit var binding: FragmentFitzoneSelectionBinding

    var listener: FitzoneSelectionBottomSheetContent.Listener? = null

    var selectedZoneId: Long? = null

    var interactive: Boolean = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return CustomBottomSheetDialog(requireContext(), R.style.BottomSheetDialogTheme).apply { setUp() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = LayoutInflater.from(context).inflate(R.layout.fragment_fitzone_selection, container, false)
        binding = FragmentFitzoneSelectionBinding.bind(root)
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Only the non-interactive sheet tells the listener it was closed; with interactive true,
        // a dismissal goes unreported here.
        if (!interactive)
            listener?.onDismissed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet brought back with its recreated screen has no listener to report to, so it closes.
        val sheetListener = listener ?: return dismiss()
        binding.content.apply {
            listener = sheetListener
            selectedZoneId = this@FitzoneSelectionBottomSheetFragment.selectedZoneId
            // The content's own flag is set to false whatever the fragment's interactive value, so
            // later showZones calls turn row highlighting off.
            interactive = false
            presenter.loadZones(this@FitzoneSelectionBottomSheetFragment.selectedZoneId)
        }
    }
}
