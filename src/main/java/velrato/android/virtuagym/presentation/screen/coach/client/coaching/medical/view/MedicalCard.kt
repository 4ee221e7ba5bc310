/*
 * Shows a client's medical info read-only as a card, as the view of MedicalInfoPresenter. After
 * injection, initView inflates the binding into the card, links the presenter and opens
 * EditMedicalInfoActivity on a tap. The presenter pushes the data one item at a time. Injuries and
 * chronic diseases build up in two lists that this card owns and redraws on each add, and they
 * only empty through clearInjuries and clearChronicDiseases. The emergency contact switches
 * between the name and phone lines and the no-contact message.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.visible
import velrato.android.common.presentation.widget.card.base.BaseCardView
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.presenter.MedicalInfoPresenter
import velrato.android.virtuagym.pro.duplex.R
import velrato.virtuagym.client.android.databinding.WidgetMedicalCardBinding
import javax.inject.Inject

/**
 * The coaching tab's medical card: the selected client's injuries and chronic diseases with their
 * descriptions, and the emergency contact. A tap opens the medical info editor.
 */
class MedicalCard(context: Context, attrs: AttributeSet?) : BaseCardView(context, attrs), MedicalInfoPresenter.View {

    @Inject
    lateinit var presenter: MedicalInfoPresenter

    lateinit var binding: WidgetMedicalCardBinding

    /**
     * These lists are kept here because the presenter adds one name at a time, while the text must
     * show all the names added since the last clear.
     */
    private val injuries = ArrayList<String>()
    private val chronicDiseases = ArrayList<String>()

    override fun inject() {
        Injector.viewComponent(this).inject(this)
    }

    override fun initView() {
        binding = WidgetMedicalCardBinding.inflate(LayoutInflater.from(context), this)
        setContentView(binding.root)
        setTitle(context.getString(R.string.coach_medical_info))
        presenter.view = this
        setCardClickListener {
            presenter.navigator.startActivity(Intent(presenter.navigator.activity, EditMedicalInfoActivity::class.java))
        }
    }

    private fun showList(view: TextView, items: List<String>) {
        // An empty list shows the "none" message; two items show as "Knee, Back".
        view.text = if (items.isEmpty()) context.getString(R.string.coach_medical_none) else items.joinToString(", ")
    }

    private fun showDescription(view: TextView, description: String?) {
        // A null or empty description hides its line.
        if (description.isNullOrEmpty()) {
            view.gone()
        } else {
            view.text = description
            view.visible()
        }
    }

    /**
     * Loading does not apply to the card, so the card ignores these calls.
     */
    override fun showLoading() = Unit

    override fun hideLoading() = Unit

    override fun addInjury(injury: String) {
        injuries.add(injury)
        showList(binding.injuries, injuries)
    }

    override fun addChronicDisease(disease: String) {
        chronicDiseases.add(disease)
        showList(binding.chronicDiseases, chronicDiseases)
    }

    override fun setInjuriesDescription(description: String?, hasItems: Boolean) {
        showDescription(binding.injuriesDescription, description)
    }

    override fun setChronicDiseasesDescription(description: String?, hasItems: Boolean) {
        showDescription(binding.chronicDiseasesDescription, description)
    }

    override fun setEmergencyContact(contactName: String) {
        // Any contact detail hides the no-contact message.
        binding.noEmergencyContactMessage.gone()
        binding.emergencyContactName.text = contactName
        binding.emergencyContactName.visible()
    }

    override fun setEmergencyContactPhone(contactPhoneNumber: String) {
        binding.noEmergencyContactMessage.gone()
        binding.emergencyContactPhone.text = contactPhoneNumber
        binding.emergencyContactPhone.visible()
    }

    override fun hideEmergencyContact() {
        binding.emergencyContactName.gone()
    }

    override fun hideEmergencyContactPhone() {
        binding.emergencyContactPhone.gone()
    }

    /**
     * Hides both lines and shows the message; setEmergencyContact or setEmergencyContactPhone
     * brings them back.
     */
    override fun hideEmergencyContactSection() {
        binding.emergencyContactName.gone()
        binding.emergencyContactPhone.gone()
        binding.noEmergencyContactMessage.visible()
    }

    override fun clearChronicDiseases() {
        // Redraws at once, so the emptied list shows the "none" message.
        chronicDiseases.clear()
        showList(binding.chronicDiseases, chronicDiseases)
    }

    override fun clearInjuries() {
        injuries.clear()
        showList(binding.injuries, injuries)
    }

    /**
     * The card has no screen of its own to close.
     */
    override fun finish() = Unit
}
