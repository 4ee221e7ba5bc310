/*
 * Checks the coach registration's first step when Continue is tapped. It reads the trimmed field
 * values from the fragment, and if every field is long enough it publishes on the registration
 * bus's basic-info flow, which the registration presenter answers by sending the registration.
 * Otherwise each field that falls short gets an error on its input layout.
 */
package velrato.android.virtuagym.presentation.screen.coach.register.basicinfo.presenter

import velrato.android.common.data.CoroutineBus
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.presentation.screen.coach.register.basicinfo.view.RegisterCoachBasicInfoFragment
import velrato.android.virtuagym.presentation.screen.coach.register.main.model.RegisterNewCoachBus
import velrato.android.virtuagym.pro.duplex.R
import javax.inject.Inject

/** The coach registration's basic info step: the new coach's name, email and phone. */
class RegisterCoachBasicInfoPresenter @Inject constructor() : ScreenPresenter() {

    /**
     * Assigned by the fragment when its views are created; Continue cannot be clicked before then.
     */
    lateinit var view: RegisterCoachBasicInfoFragment

    /** Continue: with every field long enough the step is done, else each short field says so. */
    fun onContinueClicked() {
        // The lengths are of trimmed text, so "Al" passes while " A " counts as 1 and fails; a
        // phone needs at least 7 characters, so "1234567" is just enough.
        val first = view.firstName.length >= 2
        val last = view.lastName.length >= 2
        val email = view.email.length >= 1
        val phone = view.phone.length >= 7
        if (first && last && email && phone) {
            // Nothing is marked as an error on success; the event alone moves the registration on.
            CoroutineBus.publish(RegisterNewCoachBus.basicInfoEvents, Unit, null)
            return
        }
        // Each check is separate, so every failing field is marked at once rather than only the
        // first.
        if (!first) {
            view.binding.firstNameLayout.setError(
                view.resources.getString(R.string.validate_minimum_required, 2),
            )
        }
        if (!last) {
            view.binding.lastNameLayout.setError(
                view.resources.getString(R.string.validate_minimum_required, 2),
            )
        }
        if (!email) {
            view.binding.emailLayout.setError(
                view.resources.getString(R.string.validate_minimum_required, 1),
            )
        }
        if (!phone) {
            view.binding.phoneLayout.setError(
                view.resources.getString(R.string.valid_phone_for_clients_required),
            )
        }
    }
}
