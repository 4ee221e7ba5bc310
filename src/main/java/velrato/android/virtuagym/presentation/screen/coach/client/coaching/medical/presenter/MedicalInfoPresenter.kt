/*
 * Loads a selected client's medical records into a View and writes edits back. The records cover
 * injuries, chronic diseases, their free-text descriptions, and an emergency contact name and
 * phone. onViewResumed launches the loads in one coroutine in a fixed order. Each load keeps the
 * fetched MedicalInfo record in a private field, and the initial* getters read the text from those
 * fields. saveTextInfo picks the cached record by type and passes it to saveMedicalInfo, which
 * updates, creates, marks deleted or deletes it and returns an rx Single of Int.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.presenter

import android.text.TextUtils
import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.coaching.domain.db.medical.MedicalInfoFactory
import velrato.android.coaching.domain.db.medical.operation.DeleteMedicalInfoByLocalId
import velrato.android.coaching.domain.db.medical.operation.MarkMedicalInfoDeleted
import velrato.android.coaching.domain.db.medical.operation.ReplaceMedicalInfo
import velrato.android.coaching.domain.model.medicalinfo.ChronicDisease
import velrato.android.coaching.domain.model.medicalinfo.Injury
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoType
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.model.MedicalInfoModel
import kotlinx.coroutines.launch
import rx.Single
import rx.subscriptions.CompositeSubscription
import java.util.Locale
import javax.inject.Inject

@StabilityInferred(parameters = 0)
class MedicalInfoPresenter @Inject constructor() : ScreenPresenter() {
    /**
     * Not injected; it must be assigned before onViewResumed or any load method runs, since every
     * load writes to it and an unset lateinit throws on access.
     */
    lateinit var view: View

    @Inject
    lateinit var model: MedicalInfoModel

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var factory: MedicalInfoFactory

    @Inject
    lateinit var externalActionHandler: ExternalActionHandler

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    val subscriptions = CompositeSubscription()

    /**
     * The cached records stay null until loaded, or when the client has no such record. A null
     * record makes its initial* getter null and makes a non-empty save create a new record.
     */
    private var medicalInfoOfChronicDiseases: MedicalInfo? = null
    private var injuriesInfo: MedicalInfo? = null
    var chronicDiseases: ArrayList<ChronicDisease>? = null
    var injuries: ArrayList<Injury>? = null
    var chronicDiseasesDescription: String? = null
    var injuriesDescription: String? = null

    private var emergencyContactInfo: MedicalInfo? = null
    private var emergencyContactPhoneInfo: MedicalInfo? = null
    var emergencyContactName: String? = null
    var emergencyContactPhoneNumber: String? = null

    // The stored values the text fields started from; saveTextInfo writes only what differs.
    val initialInjuriesDescription get() = injuriesInfo?.value
    val initialChronicDiseasesDescription get() = medicalInfoOfChronicDiseases?.value
    val initialEmergencyContact get() = emergencyContactInfo?.value
    val initialEmergencyPhone get() = emergencyContactPhoneInfo?.value

    interface View {
        fun showLoading()
        fun hideLoading()
        fun addInjury(injury: String)
        fun addChronicDisease(disease: String)
        fun setInjuriesDescription(description: String?, hasItems: Boolean)
        fun setChronicDiseasesDescription(description: String?, hasItems: Boolean)
        fun setEmergencyContact(contactName: String)
        fun setEmergencyContactPhone(contactPhoneNumber: String)
        fun hideEmergencyContact()
        fun hideEmergencyContactPhone()
        fun hideEmergencyContactSection()
        fun clearChronicDiseases()
        fun clearInjuries()
        fun finish()
    }

    /**
     * Clears the list before adding, so a repeated resume does not duplicate entries. Each stored
     * value is upper-cased and matched to a ChronicDisease constant to show its translated name. A
     * value that matches no constant makes valueOf throw, and it is shown as stored instead.
     */
    private suspend fun loadChronicDiseases() {
        val chronicDiseases = model.medicalInfoRepository.findChronicDiseasesForSelectedClient()

        // Add the translated chronic disease
        view.clearChronicDiseases()

        for (medicalInfo in chronicDiseases) {
            try {
                val chronicDisease =
                    ChronicDisease.valueOf(medicalInfo.value.uppercase(Locale.ENGLISH))
                view.addChronicDisease(resourceRetriever.getString(chronicDisease.nameResId))
            } catch (e: Exception) {
                view.addChronicDisease(medicalInfo.value)
            }
        }

        // Runs after the list so the description can be shown with whether any disease items
        // exist; an empty list gives hasItems false.
        loadChronicDiseasesDescription(chronicDiseases.isNotEmpty())
    }

    private suspend fun loadInjuries() {
        val injuries = model.medicalInfoRepository.findInjuriesForSelectedClient()

        // Add the translated injuries
        view.clearInjuries()

        // Same lookup as for chronic diseases: a stored value without a matching Injury constant
        // is shown as its raw text.
        for (medicalInfo in injuries) {
            try {
                val injury = Injury.valueOf(medicalInfo.value.uppercase(Locale.ENGLISH))
                view.addInjury(resourceRetriever.getString(injury.nameResId))
            } catch (e: Exception) {
                view.addInjury(medicalInfo.value)
            }
        }

        loadInjuriesDescription(injuries.isNotEmpty())
    }

    suspend fun loadChronicDiseasesDescription(hasItems: Boolean) {
        medicalInfoOfChronicDiseases = model.medicalInfoRepository.findChronicDiseaseDescriptionForSelectedClient()
        view.setChronicDiseasesDescription(medicalInfoOfChronicDiseases?.value, hasItems)
    }

    /**
     * Must finish before loadEmergencyContactPhoneNumber, which reads emergencyContactInfo to
     * decide whether to hide the whole section.
     */
    private suspend fun loadEmergencyContact() {
        emergencyContactInfo = model.medicalInfoRepository.findEmergencyContactForSelectedClient()

        if (emergencyContactInfo != null) {
            view.setEmergencyContact(emergencyContactInfo!!.value)
        } else {
            view.hideEmergencyContact()
        }

        loadEmergencyContactPhoneNumber()
    }

    suspend fun loadEmergencyContactPhoneNumber() {
        emergencyContactPhoneInfo =
            model.medicalInfoRepository.findEmergencyContactPhoneForSelectedClient()

        val hasEmergencyContact = emergencyContactInfo != null
        val hasEmergencyContactPhone = emergencyContactPhoneInfo != null

        // The section is hidden only when both records are absent. With a name but no phone, only
        // the phone row is hidden.
        if (!hasEmergencyContact && !hasEmergencyContactPhone) {
            view.hideEmergencyContactSection()
            return
        }

        if (emergencyContactPhoneInfo != null) {
            view.setEmergencyContactPhone(emergencyContactPhoneInfo!!.value)
        } else {
            view.hideEmergencyContactPhone()
        }
    }

    suspend fun loadInjuriesDescription(hasItems: Boolean) {
        injuriesInfo = model.medicalInfoRepository.findInjuriesDescriptionForSelectedClient()
        view.setInjuriesDescription(injuriesInfo?.value, hasItems)
    }

    fun onViewResumed() {
        view.showLoading()
        view.hideLoading()
        // The loads run one after another: injuries, then chronic diseases, then the emergency
        // contact. Each step replaces its cached record.
        presenterScope.launch {
            loadInjuries()
            loadChronicDiseases()
            loadEmergencyContact()
        }
    }

    /**
     * Non-empty text sets the value on the given record in place or creates a new record for the
     * current user, then replaces it in the DB as a one-item list. Empty or null text removes the
     * record if there is one, or gives 0 when there is none.
     */
    fun saveMedicalInfo(
        type: MedicalInfoType,
        newValue: String?,
        medicalInfo: MedicalInfo?,
    ): Single<Int> {
        val operation: Single<Int> = if (!TextUtils.isEmpty(newValue)) {
            // User has added value
            val medicalInfoToSave = if (medicalInfo != null) {
                // There was already a MedicalInfo in the DB
                medicalInfo.value = newValue!!
                medicalInfo
            } else {
                // Create a new MedicalInfo
                factory.create(type, newValue!!, VelratoAppBase.prefs.userId)
            }

            ReplaceMedicalInfo(listOf(medicalInfoToSave), model.dataMapper.medicalInfoMapper).asSingle()
        } else {
            // User has removed values
            if (medicalInfo != null) {
                // A record needs both localId and guid to be marked deleted. For example, a record
                // with a localId but a null guid is deleted by local id instead.
                if (medicalInfo.localId != null && medicalInfo.guid != null) {
                    // This value was already persisted in the server, mark it as deleted
                    MarkMedicalInfoDeleted(listOf(medicalInfo)).asSingle()
                } else {
                    // This medical info was not persisted yet, remove it from DB
                    DeleteMedicalInfoByLocalId(listOf(medicalInfo)).asSingle()
                }
            } else {
                // Nothing to remove, report success
                Single.just(0)
            }
        }
        return operation
    }

    /**
     * Saves a text field of [type] when its text differs from the one it started from; an
     * unchanged field gives 0 without writing.
     */
    fun saveTextInfo(type: MedicalInfoType, current: String?, initial: String?): Single<Int> {
        // orEmpty makes null and "" equal. A field that started without a record and is still
        // blank gives 0, and so does text that was not changed.
        if (current.orEmpty() == initial.orEmpty()) return Single.just(0)
        // Any other type maps to a null record. Then non-empty text creates a new record and empty
        // text gives 0.
        val record = when (type) {
            MedicalInfoType.INJURY_EXTRA_INFO -> injuriesInfo
            MedicalInfoType.DISEASE_EXTRA_INFO -> medicalInfoOfChronicDiseases
            MedicalInfoType.EMERGENCY_CONTACT_NAME -> emergencyContactInfo
            MedicalInfoType.EMERGENCY_PHONE_NUMBER -> emergencyContactPhoneInfo
            else -> null
        }
        return saveMedicalInfo(type, current, record)
    }
}
