/*
 * Hosts the barcode creation form and hands the save click to CheckInBarcodeCreatePresenter, which
 * reads the inputs through binding. Injection, then binding, then presenter.view must happen in
 * this order before the click listener can fire.
 */
package velrato.android.virtuagym.presentation.screen.checkinbarcode.create.view

import android.os.Bundle
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.checkinbarcode.create.presenter.CheckInBarcodeCreatePresenter
import velrato.virtuagym.client.android.databinding.ActivityCheckInBarcodeCreateBinding
import javax.inject.Inject

/**
 * Adds a check-in barcode: a name for it and the number on the member's card.
 */
class CheckInCheckInBarcodeCreateActivity : FitnessBaseActivity() {

    @Inject
    lateinit var presenter: CheckInBarcodeCreatePresenter

    lateinit var binding: ActivityCheckInBarcodeCreateBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.activityComponent(this).inject(this)
        binding = ActivityCheckInBarcodeCreateBinding.inflate(layoutInflater)
        setContentView(binding.root)
        displayCancel(binding.toolbar)
        // The presenter reads the inputs through this activity's binding, so binding must already
        // be set.
        presenter.view = this
        binding.saveButton.setOnClickListener { presenter.createBarcode() }
    }

    override fun onDestroy() {
        // Clears pending database subscriptions, so a late insert does not set a result or go back
        // from a destroyed screen.
        presenter.detachView()
        super.onDestroy()
    }
}
