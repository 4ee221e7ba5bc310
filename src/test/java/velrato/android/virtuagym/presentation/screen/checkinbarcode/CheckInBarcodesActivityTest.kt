/*
 * Runs the check-in barcode screens over a fresh test database. With no barcodes, the list screen
 * starts the create screen for a result. The create screen checks its fields, saves, and finishes
 * with RESULT_OK. The test then passes that result back, and the list reloads and shows one page
 * fragment per barcode. Because loading and saving finish later, every check polls with idle.
 */
package velrato.android.virtuagym.presentation.screen.checkinbarcode

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import velrato.android.PrefsTestApp
import velrato.android.common.data.barcode.BarcodeType
import velrato.android.common.data.db.TestDatabase
import velrato.android.common.domain.db.checkinbarcode.operation.InsertCheckInBarcodes
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcode
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcodeMapper
import velrato.android.virtuagym.presentation.screen.checkinbarcode.create.view.CheckInCheckInBarcodeCreateActivity
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show._page.view.CheckInBarcodeFragment
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show.view.CheckInBarcodesActivity
import velrato.android.virtuagym.pro.duplex.R
import java.time.Duration

/**
 * A member without a check-in barcode is sent to add one; the barcodes show one page each, drawn
 * to be scanned, and one can be deleted.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class CheckInBarcodesActivityTest {

    @Before
    fun open() {
        TestDatabase.open()
    }

    /**
     * Runs up to 100 rounds of 20 ms looper time plus a 10 ms sleep, about 3 s in all. It returns
     * silently, leaving the next assertion to fail.
     */
    private fun idle(done: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return
            Thread.sleep(10)
        }
    }

    @Test
    fun withoutBarcodesTheMemberAddsOneAndItShows() {
        val barcodes = Robolectric.buildActivity(CheckInBarcodesActivity::class.java).setup().get()
        var started: Intent? = null
        // The test polls for the start and keeps its intent, both to build the create screen and
        // to answer with receiveResult.
        idle { shadowOf(barcodes).nextStartedActivityForResult?.also { started = it.intent } != null }
        assertEquals(CheckInCheckInBarcodeCreateActivity::class.java.name, started!!.component!!.className)

        val create = Robolectric.buildActivity(CheckInCheckInBarcodeCreateActivity::class.java, started).setup().get()
        // A barcode needs a name and the card's number.
        create.binding.emailInput.setText("12345678")
        create.binding.saveButton.performClick()
        assertEquals(create.getString(R.string.check_in_barcode_name_missing), create.binding.nameInput.error.toString())
        create.binding.nameInput.setText("Downtown club card")
        // "card" is refused with the invalid-number error; the digits "12345678" then pass.
        create.binding.emailInput.setText("card")
        create.binding.saveButton.performClick()
        assertEquals(create.getString(R.string.check_in_barcode_number_invalid), create.binding.nameInput.error.toString())
        create.binding.emailInput.setText("12345678")
        create.binding.saveButton.performClick()
        // The result code is read only once the create screen is finishing, after its save is
        // done.
        idle { create.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(create).resultCode)

        // Robolectric does not deliver the create screen's result by itself; receiveResult hands
        // the OK to the list screen, which then reloads.
        shadowOf(barcodes).receiveResult(started, Activity.RESULT_OK, null)
        idle { barcodes.adapter.itemCount == 1 }
        // single() fails unless exactly one page exists. The page's view is created later, which
        // is why the test waits before reading its binding.
        val page = barcodes.adapter.fragments.single() as CheckInBarcodeFragment
        idle { page.isAdded && page.view != null }
        assertEquals("Downtown club card", page.binding.barcodeName.text.toString())
        assertEquals("12345678", page.binding.barcodeValue.text.toString())
        // A non-null drawable shows that the number was drawn into the image.
        assertNotNull(page.binding.barcodeImage.drawable)
    }

    @Test
    fun leavingTheCreationWithoutABarcodeClosesTheScreen() {
        val barcodes = Robolectric.buildActivity(CheckInBarcodesActivity::class.java).setup().get()
        var started: Intent? = null
        idle { shadowOf(barcodes).nextStartedActivityForResult?.also { started = it.intent } != null }
        // A canceled result with nothing stored finishes the list screen at once, with no idling.
        shadowOf(barcodes).receiveResult(started, Activity.RESULT_CANCELED, null)
        assertTrue(barcodes.isFinishing)
    }

    @Test
    fun theShownBarcodeIsDeletedAfterTheWarning() {
        // The two barcodes are stored before the screen starts, so its first load finds both.
        val insert = InsertCheckInBarcodes(
            listOf(CheckInBarcode(111, "Gym", BarcodeType.CODE_128, null), CheckInBarcode(222, "Pool", BarcodeType.QR_CODE, null))
        ).apply { mapper = CheckInBarcodeMapper() }
        insert.compute()
        val barcodes = Robolectric.buildActivity(CheckInBarcodesActivity::class.java).setup().get()
        idle { barcodes.adapter.itemCount == 2 }
        // Page 1 is Pool; false skips the scroll animation so that the current item changes at
        // once.
        barcodes.binding.pager.setCurrentItem(1, false)

        barcodes.binding.deleteButton.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The delete runs only after the warning's positive button. Afterwards the presenter's
        // interactor holds only Gym.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle { barcodes.adapter.itemCount == 1 }
        assertEquals(listOf("Gym"), barcodes.presenter.checkInBarcodeGetInteractor.barcodes.map { it.description })
        assertTrue(!dialog.isShowing)
    }
}
