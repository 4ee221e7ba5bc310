/*
 * Hosts the barcode pager and the delete button; CheckInBarcodesPresenter loads the barcodes and
 * fills PagerAdapter with pages. onActivityResult handles the creation screen that the presenter
 * opens when there are none.
 */
package velrato.android.virtuagym.presentation.screen.checkinbarcode.show.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show.presenter.CheckInBarcodesPresenter
import velrato.virtuagym.client.android.databinding.ActivityCheckInBarcodesBinding
import javax.inject.Inject

/**
 * Shows the member's check-in barcodes to scan at the club's entrance, one page each.
 */
class CheckInBarcodesActivity : FitnessBaseActivity() {

    @Inject
    lateinit var presenter: CheckInBarcodesPresenter

    lateinit var binding: ActivityCheckInBarcodesBinding

    lateinit var adapter: PagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Injector.activityComponent(this).inject(this)
        binding = ActivityCheckInBarcodesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        displayCancel(binding.toolbar)
        // The adapter must exist before attachView, since the load's result writes into its
        // fragments.
        adapter = PagerAdapter(this)
        binding.pager.adapter = adapter
        binding.deleteButton.setOnClickListener { presenter.showDeleteCheckinBarcodeWarningDialog() }
        // Called last, so injection, binding and adapter are all ready when the first load starts.
        presenter.attachView(this)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results of any other request are left to the base class.
        if (requestCode != CheckInBarcodesPresenter.REQUEST_CREATE_BARCODE) return
        // A new barcode shows; leaving the creation without one leaves an empty screen, so it closes.
        if (resultCode == Activity.RESULT_OK) presenter.reloadBarcodes()
        else if (adapter.fragments.isEmpty()) finish()
    }

    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    /** The barcode pages; the presenter sets [fragments] and notifies. */
    class PagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

        var fragments: List<Fragment> = emptyList()

        override fun getItemCount() = fragments.size

        override fun createFragment(position: Int) = fragments[position]

        /**
         * Ids come from the fragment objects themselves, so the new list from a reload gives new
         * ids and the old pages are dropped.
         */
        override fun getItemId(position: Int) = fragments[position].hashCode().toLong()

        /**
         * Must agree with getItemId, so FragmentStateAdapter can tell which fragments it keeps are
         * still in the list.
         */
        override fun containsItem(itemId: Long) = fragments.any { it.hashCode().toLong() == itemId }
    }
}
