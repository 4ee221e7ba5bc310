/*
 * Loads the stored barcodes and turns them into pager pages, one CheckInBarcodeFragment per
 * barcode with its value, type and name as arguments. An empty result sends the member to the
 * creation screen for a result, which CheckInBarcodesActivity handles. Deleting asks first,
 * removes the barcode shown and reloads, so deleting the last one also leads to the creation
 * screen. All database work goes into one composite that detachView clears.
 */
package velrato.android.virtuagym.presentation.screen.checkinbarcode.show.presenter

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import rx.subscriptions.CompositeSubscription
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcode
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.subscribeOnSuccess
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.checkinbarcode.create.view.CheckInCheckInBarcodeCreateActivity
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show._page.view.CheckInBarcodeFragment
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show.view.CheckInBarcodesActivity
import velrato.android.virtuagym.pro.duplex.R
import javax.inject.Inject

/**
 * The member's check-in barcodes, one page each; without any, the member is sent to add one.
 */
class CheckInBarcodesPresenter @Inject constructor() : ScreenPresenter() {

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var checkInBarcodeGetInteractor: CheckInBarcodeGetInteractor

    /**
     * Set by attachView, which also starts the first load.
     */
    lateinit var view: CheckInBarcodesActivity

    private val subscriptions = CompositeSubscription()

    fun attachView(activity: CheckInBarcodesActivity) {
        view = activity
        reloadBarcodes()
    }

    fun reloadBarcodes() {
        // Each reload also replaces the interactor's barcodes list, which the delete dialog later
        // indexes by page.
        subscriptions.add(checkInBarcodeGetInteractor.getBarcodes().applySchedulers().subscribeOnSuccess { showBarcodes(it) })
    }

    fun showBarcodes(barcodes: List<CheckInBarcode>) {
        val empty = barcodes.isEmpty()
        if (empty) {
            val navigator = navigator
            val activity = navigator.activity
            // Request code 4 is what the activity's onActivityResult checks before it reloads or
            // closes.
            navigator.startActivityForResult(
                Intent(activity, CheckInCheckInBarcodeCreateActivity::class.java),
                REQUEST_CREATE_BARCODE,
                null
            )
        } else {
            val activity = view
            val fragments = ArrayList<Fragment>()
            for (barcode in barcodes) {
                val fragment = CheckInBarcodeFragment()
                val bundle = Bundle()
                // These keys and value forms must match what CheckInBarcodeFragment reads; the
                // value is passed as a string.
                bundle.putString("extra_barcode_id", barcode.value.toString())
                bundle.putSerializable("extra_barcode_type", barcode.type)
                bundle.putString("extra_barcode_name", barcode.description)
                fragment.arguments = bundle
                fragments.add(fragment)
            }
            val adapter = activity.adapter
            // Every load makes new fragment objects, so the adapter's item ids change and every
            // page is rebuilt.
            adapter.fragments = fragments
            adapter.notifyDataSetChanged()
        }
    }

    /** Asks before the barcode on the page shown is deleted. */
    fun showDeleteCheckinBarcodeWarningDialog() {
        // The pages are built from the same list in the same order, so the pager position picks
        // the barcode shown. A position with no barcode, such as when there are no pages, returns
        // without a dialog.
        val barcode = checkInBarcodeGetInteractor.barcodes.getOrNull(view.binding.pager.currentItem) ?: return
        AlertDialog.Builder(view)
            .setTitle(R.string.delete_check_in_barcode)
            .setMessage(barcode.description)
            .setPositiveButton(R.string.delete) { dialog, _ -> deleteBarcode(barcode, dialog as Dialog) }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    fun deleteBarcode(barcode: CheckInBarcode, dialog: Dialog?) {
        // The delete matches rows on both value and type, so every stored barcode with the same
        // value and type is removed.
        subscriptions.add(DeleteCheckInBarcode(barcode).asSingle().applySchedulers().subscribeOnSuccess { onBarcodeDeleted(dialog) })
    }

    fun onBarcodeDeleted(dialog: Dialog?) {
        dialog?.dismiss()
        // Reloading with no barcodes left opens the creation screen again.
        reloadBarcodes()
    }

    fun detachView() {
        subscriptions.clear()
    }

    companion object {
        const val REQUEST_CREATE_BARCODE = 4
    }
}
