package velrato.android.qr_code_check_in.presentation.screen.view

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.qr_code_check_in.injection.QrCodeCheckInComponent
import velrato.android.qr_code_check_in.presentation.screen.presenter.QrCodeGeneratorPresenter
import velrato.virtuagym.client.android.databinding.ActivityQrCodeGeneratorBinding
import javax.inject.Inject

/**
 * The member's check-in code for the primary club, under the club's logo; the presenter renews it
 * while the screen is open. Extras: "qr_code_size" (percent of the screen's width) and
 * "use_club_member_id" (the club's member id in the code instead of the external one).
 */
class QrCodeGeneratorActivity : BaseActivity() {
    companion object

    @Inject lateinit var presenter: QrCodeGeneratorPresenter

    @Inject lateinit var imageLoader: ImageLoader

    @Inject lateinit var dialogFactory: DialogFactory

    lateinit var binding: ActivityQrCodeGeneratorBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the binding and presenter are touched: every @Inject field is lateinit and
        // throws until this has run.
        QrCodeCheckInComponent(this).inject(this)
        binding = ActivityQrCodeGeneratorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSystemUI(SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)
        binding.qrCodeCloseButton.setOnClickListener { finish() }
        // The view is attached before loadData so the first result has somewhere to go.
        presenter.view = this
        presenter.loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.subscriptions.clear()
    }

    /** Draws [qrCode] as a QR code, black on white, at the image's size. */
    fun showQrCode(qrCode: String) {
        // A fixed layout width wins; MATCH_PARENT (-1) and WRAP_CONTENT (-2) are negative and fall
        // back to 512 px.
        val size = binding.qrCodeImageView.layoutParams.width.takeIf { it > 0 } ?: QR_CODE_PIXELS
        val matrix = QRCodeWriter().encode(qrCode, BarcodeFormat.QR_CODE, size, size)
        // Black and white need no alpha; RGB_565 takes 2 bytes a pixel, so 512 × 512 is 512 KiB.
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565)
        for (x in 0 until size) for (y in 0 until size) bitmap.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        binding.qrCodeImageView.setImageBitmap(bitmap)
    }

    fun showLoader() {
        binding.qrCodeLoader.visibility = View.VISIBLE
    }

    fun hideLoader() {
        binding.qrCodeLoader.visibility = View.GONE
    }

    /** Shows [message]; leaving the message closes the screen. */
    fun showError(message: String) {
        hideLoader()
        val dialog = dialogFactory.createPromptDialog(message)
        dialog.setOnCancelListener(QrCodeCancelListener(dialog, this))
        dialog.show()
    }
}

private const val QR_CODE_PIXELS = 512
