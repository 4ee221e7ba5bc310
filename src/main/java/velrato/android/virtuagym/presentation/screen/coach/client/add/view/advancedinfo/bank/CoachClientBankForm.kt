/*
 * Builds the bank form from its layout, injects its presenter and becomes that presenter's view.
 * Each IBAN edit cancels the action still waiting and posts a new one to the view's message queue,
 * so only the last of several edits made before the queue runs gets to act. The posted action
 * calls into the companion, which asks the presenter to check the normalised IBAN or to clear the
 * state, and the presenter's answer comes back through the View methods below.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.add.view.advancedinfo.bank

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import coach.client.bank.BankFormRunnable
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.add.presenter.advancedinfo.ClientBankInfoPresenter
import velrato.android.virtuagym.pro.duplex.R
import javax.inject.Inject

/**
 * The client's bank form: the IBAN, which is checked as the coach types it (a posted action each
 * change: check it, or clear its state once emptied), its state, the BIC and the bank's name.
 */
class CoachClientBankForm @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), ClientBankInfoPresenter.View {

    @Inject
    lateinit var presenter: ClientBankInfoPresenter

    val ibanInput: EditText
    val ibanState: TextView
    val bicInput: EditText
    val bankName: TextView

    private var pendingAction: BankFormRunnable? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.widget_coach_client_bank_form, this, true)
        ibanInput = findViewById(R.id.iban_input)!!
        ibanState = findViewById(R.id.iban_state)!!
        bicInput = findViewById(R.id.bic_input)!!
        bankName = findViewById(R.id.bank_name)!!
        // The presenter must be injected here, before the next line reads it, since it is
        // lateinit.
        Injector.viewComponent(this).inject(this)
        presenter.view = this
        ibanInput.doAfterTextChanged { text ->
            removeCallbacks(pendingAction)
            // The second argument is 1 when the text is empty or only spaces, and 0 otherwise.
            pendingAction = BankFormRunnable(this, if (text.isNullOrBlank()) 1 else 0).also { post(it) }
        }
    }

    /**
     * Spaces are removed and letters upper-cased before checking, so "de12 ab 34" becomes
     * "DE12AB34".
     */
    val iban: String get() = ibanInput.text.toString().replace(" ", "").uppercase()

    override fun showValidIban() {
        ibanState.setText(R.string.coach_client_iban_valid)
    }

    override fun showInvalidIban() {
        ibanState.setText(R.string.coach_client_iban_invalid)
    }

    override fun clearIbanState() {
        ibanState.text = ""
        bicInput.setText("")
        bankName.text = ""
    }

    /**
     * A null BIC shows as an empty field, so a previous IBAN's BIC doesn't stay on screen.
     */
    override fun setBicCode(bic: String?) {
        bicInput.setText(bic.orEmpty())
    }

    override fun setBankName(name: String) = bindBankName(this, name)

    companion object {
        /** Checks the IBAN as it now stands. */
        @JvmStatic
        fun runPrimaryPostedAction(form: CoachClientBankForm) = form.presenter.validateIban(form.iban)

        /** The IBAN was emptied. */
        @JvmStatic
        fun runSecondaryPostedAction(form: CoachClientBankForm) = form.presenter.clearIban()

        @JvmStatic
        fun bindBankName(form: CoachClientBankForm, name: String) {
            form.bankName.text = name
        }
    }
}
