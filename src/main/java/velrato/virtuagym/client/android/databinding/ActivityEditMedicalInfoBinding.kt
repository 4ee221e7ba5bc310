package velrato.virtuagym.client.android.databinding

import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.widget.Toolbar
import androidx.viewbinding.ViewBinding
import velrato.android.virtuagym.presentation.widget.spinner.MultiSelectSpinner
import velrato.android.virtuagym.pro.duplex.R

/**
 * View binding for activity_edit_medical_info: the client's injuries and chronic diseases with
 * their descriptions, and the emergency contact.
 */
class ActivityEditMedicalInfoBinding(
    private val rootLayout: LinearLayout,
    val toolbar: Toolbar,
    val scrollView: ScrollView,
    val injuriesSpinner: MultiSelectSpinner,
    val chronicDiseaseSpinner: MultiSelectSpinner,
    val editInjuriesDescription: EditText,
    val editDiseaseDescription: EditText,
    val editEmergencyContact: EditText,
    val editEmergencyPhone: EditText,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootLayout

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityEditMedicalInfoBinding {
            // The root element must be a LinearLayout or this cast throws; it is also the type
            // getRoot returns.
            val root = inflater.inflate(R.layout.activity_edit_medical_info, null, false) as LinearLayout
            // The explicit type arguments spell out each lookup's expected class; a view of
            // another class under one of these ids throws ClassCastException.
            return ActivityEditMedicalInfoBinding(
                root,
                root.findViewById<Toolbar>(R.id.toolbar)!!,
                root.findViewById<ScrollView>(R.id.scrollView)!!,
                root.findViewById<MultiSelectSpinner>(R.id.injuriesSpinner)!!,
                root.findViewById<MultiSelectSpinner>(R.id.chronicDiseaseSpinner)!!,
                root.findViewById<EditText>(R.id.editInjuriesDescription)!!,
                root.findViewById<EditText>(R.id.editDiseaseDescription)!!,
                root.findViewById<EditText>(R.id.editEmergencyContact)!!,
                root.findViewById<EditText>(R.id.editEmergencyPhone)!!,
            )
        }
    }
}
