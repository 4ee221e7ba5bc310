package velrato.virtuagym.client.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.widget.ViewPager2
import velrato.android.virtuagym.pro.duplex.R

/**
 * View binding for activity_check_in_barcodes: the toolbar, the barcode pages and the delete button.
 */
class ActivityCheckInBarcodesBinding(private val rootView: View, val toolbar: Toolbar, val pager: ViewPager2, val deleteButton: Button) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityCheckInBarcodesBinding {
            // With a null parent the root's layout_ attributes are not turned into layout
            // parameters; the container the view is later added to decides its size.
            val view = inflater.inflate(R.layout.activity_check_in_barcodes, null, false)
            // Every lookup ends in !!, so a layout without one of these ids fails here with
            // NullPointerException; each view's class is taken from the constructor parameter.
            return ActivityCheckInBarcodesBinding(view, view.findViewById(R.id.toolbar)!!, view.findViewById(R.id.pager)!!, view.findViewById(R.id.delete_button)!!)
        }
    }
}

/**
 * View binding for fragment_check_in_barcode: the drawn barcode, its name and number.
 */
class FragmentCheckInBarcodeBinding(private val rootView: View, val barcodeImage: ImageView, val barcodeName: TextView, val barcodeValue: TextView) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): FragmentCheckInBarcodeBinding {
            // Parent may be null; it only provides layout parameters, and attachToRoot is false
            // because whoever receives the view adds it.
            val view = inflater.inflate(R.layout.fragment_check_in_barcode, parent, false)
            return FragmentCheckInBarcodeBinding(view, view.findViewById(R.id.barcode_image)!!, view.findViewById(R.id.barcode_name)!!, view.findViewById(R.id.barcode_value)!!)
        }
    }
}

/**
 * View binding for activity_check_in_barcode_create: the name and card number fields and the save button.
 */
class ActivityCheckInBarcodeCreateBinding(
    private val rootView: View,
    val toolbar: Toolbar,
    val nameInput: EditText,
    val emailInput: EditText,
    val saveButton: Button
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityCheckInBarcodeCreateBinding {
            val view = inflater.inflate(R.layout.activity_check_in_barcode_create, null, false)
            return ActivityCheckInBarcodeCreateBinding(
                view,
                view.findViewById(R.id.toolbar)!!,
                view.findViewById(R.id.name_input)!!,
                view.findViewById(R.id.email_input)!!,
                view.findViewById(R.id.save_button)!!
            )
        }
    }
}
