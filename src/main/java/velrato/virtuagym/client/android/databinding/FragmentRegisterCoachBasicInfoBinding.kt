/*
 * Inflates the coach registration's basic-info form and resolves its four text-input layouts and
 * the continue button once. Callers then reach each view as a property instead of calling
 * findViewById again.
 */
package velrato.virtuagym.client.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.viewbinding.ViewBinding
import com.google.android.material.textfield.TextInputLayout
import velrato.android.virtuagym.pro.duplex.R

/** View binding for fragment_register_coach_basic_info: the four fields and continue. */
class FragmentRegisterCoachBasicInfoBinding(
    private val rootView: View,
    val firstNameLayout: TextInputLayout,
    val lastNameLayout: TextInputLayout,
    val emailLayout: TextInputLayout,
    val phoneLayout: TextInputLayout,
    val continueButton: Button,
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): FragmentRegisterCoachBasicInfoBinding {
            // Passing parent with false applies the parent's layout params without attaching the
            // view; the caller still has to add it to a container.
            val view = inflater.inflate(R.layout.fragment_register_coach_basic_info, parent, false)
            // Each !! makes inflate throw a NullPointerException at once if the layout lacks that
            // id.
            return FragmentRegisterCoachBasicInfoBinding(
                view, view.findViewById(R.id.first_name_layout)!!, view.findViewById(R.id.last_name_layout)!!,
                view.findViewById(R.id.email_layout)!!, view.findViewById(R.id.phone_layout)!!,
                view.findViewById(R.id.continue_button)!!,
            )
        }
    }
}
