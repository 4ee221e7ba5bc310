package velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.advancedinfo

import rx.Subscription
import velrato.android.common.domain.ibanvalidation.IbanValidationRequester
import velrato.android.common.extensions.applySchedulers
import javax.inject.Inject

/** The client's bank info: checks the IBAN the coach enters and fills in its bank's BIC and name. */
class ClientBankInfoPresenter @Inject constructor() {

    interface View {
        fun showValidIban()
        fun showInvalidIban()
        fun clearIbanState()
        fun setBicCode(bic: String?)
        fun setBankName(name: String)
    }

    @Inject
    lateinit var ibanValidationRequester: IbanValidationRequester

    /**
     * Set by the form at its creation, before any validation can answer.
     */
    lateinit var view: View

    private var validation: Subscription? = null

    /** Only the latest IBAN's answer is shown; a failed request leaves the form as it is. */
    fun validateIban(iban: String) {
        // Dropping the previous request means a slower answer for older text can't overwrite a
        // newer one.
        validation?.unsubscribe()
        // The empty error handler keeps a failed request from throwing
        // OnErrorNotImplementedException.
        validation = ibanValidationRequester.validate(iban).applySchedulers().subscribe({ onIbanValidated(it) }, { })
    }

    /** The IBAN was emptied: no state, BIC or bank is shown for it any more. */
    fun clearIban() {
        // Cancelling the pending check keeps its answer from refilling the form after the field
        // was emptied.
        validation?.unsubscribe()
        view.clearIbanState()
    }

    fun onIbanValidated(response: IbanValidationRequester.IbanValidationResponse) {
        // An unsuccessful response leaves the view untouched. A successful one shows valid
        // or invalid and sets the BIC in both cases.
        if (response.isSuccessful) {
            if (response.isValid) {
                view.showValidIban()
            } else {
                view.showInvalidIban()
            }
            view.setBicCode(response.bic)
            // A null bank name leaves the name already shown. The BIC is set even when it is null.
            response.bankName?.let { view.setBankName(it) }
        }
    }
}
