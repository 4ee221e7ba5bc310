/*
 * Shows one barcode page from its arguments, using the keys CheckInBarcodesPresenter writes. It
 * displays the name, the value as text and the value drawn into a bitmap with ZXing's
 * MultiFormatWriter. If the value can't be encoded, the image stays unset and only the texts show.
 */
package velrato.android.virtuagym.presentation.screen.checkinbarcode.show._page.view

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import velrato.android.common.data.barcode.BarcodeType
import velrato.virtuagym.client.android.databinding.FragmentCheckInBarcodeBinding

/**
 * One check-in barcode, drawn to be scanned, with its name and number.
 */
class CheckInBarcodeFragment : Fragment() {

    lateinit var binding: FragmentCheckInBarcodeBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentCheckInBarcodeBinding.inflate(inflater, container)
        val args = requireArguments()
        val value = args.getString("extra_barcode_id").orEmpty()
        // A missing argument gives null, and the cast to a non-null BarcodeType then throws.
        val type = args.getSerializable("extra_barcode_type") as BarcodeType
        binding.barcodeName.text = args.getString("extra_barcode_name")
        binding.barcodeValue.text = value
        draw(value, type)?.let { binding.barcodeImage.setImageBitmap(it) }
        return binding.root
    }

    /** The barcode as a black-on-white image; null for a value the symbology can't hold. */
    private fun draw(value: String, type: BarcodeType): Bitmap? {
        val format = when (type) {
            BarcodeType.CODE_128 -> BarcodeFormat.CODE_128
            BarcodeType.CODE_39 -> BarcodeFormat.CODE_39
            BarcodeType.EAN_13 -> BarcodeFormat.EAN_13
            BarcodeType.QR_CODE -> BarcodeFormat.QR_CODE
        }
        // Linear barcodes are drawn 600 by 240 pixels; a QR code is square, 600 by 600.
        val width = 600
        val height = if (type == BarcodeType.QR_CODE) width else 240
        val matrix = try {
            MultiFormatWriter().encode(value, format, width, height)
        } catch (e: WriterException) {
            return null
        } catch (e: IllegalArgumentException) {
            return null
        }
        // Row-major fill: index i is column i % width and row i / width, so with width 600, index
        // 601 is column 1 of row 1. Set modules are black and the rest white.
        val pixels = IntArray(matrix.width * matrix.height) { if (matrix.get(it % matrix.width, it / matrix.width)) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    }
}
