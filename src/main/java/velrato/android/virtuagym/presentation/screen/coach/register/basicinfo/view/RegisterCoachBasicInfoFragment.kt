/*
 * Holds the first step's four inputs and hands Continue to its presenter. The presenter and the
 * activity read the field values through the getters, so they always see the current text.
 */
package velrato.android.virtuagym.presentation.screen.coach.register.basicinfo.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import velrato.android.virtuagym.presentation.screen.coach.register.basicinfo.presenter.RegisterCoachBasicInfoPresenter
import velrato.virtuagym.client.android.databinding.FragmentRegisterCoachBasicInfoBinding

/** The coach registration's basic info step; continue checks the fields. */
class RegisterCoachBasicInfoFragment : Fragment() {

    /**
     * Wired to this fragment in onCreateView, which runs before Continue can be tapped.
     */
    val presenter = RegisterCoachBasicInfoPresenter()

    lateinit var binding: FragmentRegisterCoachBasicInfoBinding

    /**
     * A layout without an edit text yields an empty string, which then fails the length check.
     */
    val firstName: String get() = binding.firstNameLayout.editText?.text?.toString().orEmpty().trim()
    val lastName: String get() = binding.lastNameLayout.editText?.text?.toString().orEmpty().trim()
    val email: String get() = binding.emailLayout.editText?.text?.toString().orEmpty().trim()
    val phone: String get() = binding.phoneLayout.editText?.text?.toString().orEmpty().trim()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentRegisterCoachBasicInfoBinding.inflate(inflater, container)
        // Set before the click listener, so the presenter can read the fields and set errors on
        // the first tap.
        presenter.view = this
        binding.continueButton.setOnClickListener { presenter.onContinueClicked() }
        return binding.root
    }
}
