/*
 * Runs the save of the barcode creation screen. It reads the two inputs from the view's binding
 * and lets CheckInBarcodeCreateInteractor check them and build the barcode. It then inserts the
 * barcode into the database off the main thread and, once it is stored, sets RESULT_OK and goes
 * back. All subscriptions live in one composite that detachView clears.
 */
package velrato.android.virtuagym.presentation.screen.checkinbarcode.create.presenter

import android.app.Activity
import rx.subscriptions.CompositeSubscription
import velrato.android.common.domain.db.checkinbarcode.operation.InsertCheckInBarcodes
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcode
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcodeMapper
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.subscribeOnSuccess
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.checkinbarcode.create.model.CheckInBarcodeCreateInteractor
import velrato.android.virtuagym.presentation.screen.checkinbarcode.create.view.CheckInCheckInBarcodeCreateActivity
import javax.inject.Inject

/**
 * Adds a check-in barcode: stores it and goes back with RESULT_OK.
 */
class CheckInBarcodeCreatePresenter @Inject constructor() : ScreenPresenter() {

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var checkInBarcodeCreateInteractor: CheckInBarcodeCreateInteractor

    /**
     * Set by the activity in onCreate, before the save button can be clicked.
     */
    lateinit var view: CheckInCheckInBarcodeCreateActivity

    private val subscriptions = CompositeSubscription()

    /** The save button. */
    fun createBarcode() {
        val presenter = this
        try {
            val name = presenter.view.binding.nameInput.text?.toString() ?: ""
            // This field's text is the number handed to the interactor.
            val email = presenter.view.binding.emailInput.text?.toString() ?: ""
            val checkinBarcode = presenter.checkInBarcodeCreateInteractor.createBarcode(name, email)
            presenter.handleCreatedBarcode(checkinBarcode)
        } catch (e: Exception) {
            // The interactor's IllegalArgumentException message, for either a blank name or a bad
            // number, is shown on the name field, and no insert is started.
            presenter.view.binding.nameInput.error = e.message
        }
    }

    fun handleCreatedBarcode(barcode: CheckInBarcode) {
        // The insert takes a list; here it holds only the one new barcode.
        val insert = InsertCheckInBarcodes(listOf(barcode)).apply { mapper = CheckInBarcodeMapper() }
        subscriptions.add(insert.asSingle().applySchedulers().subscribeOnSuccess { onBarcodeStored() })
    }

    fun onBarcodeStored() {
        // RESULT_OK is what lets the barcode list screen reload when it gets this result.
        navigator.activity.setResult(Activity.RESULT_OK)
        navigator.goBack()
    }

    fun detachView() {
        subscriptions.clear()
    }
}
