package velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.model

import velrato.android.common.extensions.applySchedulers
import velrato.android.coaching.domain.db.medical.MedicalInfoDataMapper
import velrato.android.coaching.domain.db.medical.MedicalInfoRepository
import velrato.android.coaching.domain.db.medical.operation.InsertMedicalInfo
import velrato.android.coaching.domain.db.medical.operation.SoftDeleteByType
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoType
import javax.inject.Inject
import rx.Single

class MedicalInfoModel @Inject constructor() {

    @Inject lateinit var medicalInfoRepository: MedicalInfoRepository
    @Inject lateinit var dataMapper: MedicalInfoDataMapper

    // Soft-deletes the existing entries of the given type before continuing with the new list
    fun replaceMedicalInfo(type: MedicalInfoType, data: ArrayList<Any>): Single<*> {
        // Member and club ids are read once, when the call is made, so a later change of selected
        // client does not redirect this save.
        val mapper = dataMapper
        val clientMemberId = mapper.coachClientRepository.selectedMemberId
        val clientClubId = mapper.coachClientRepository.selectedClientClubId()
        // The new list is chained after this soft delete, so entries of this type are cleared
        // before the replacement is handled.
        val softDelete: Single<Int> = SoftDeleteByType(clientMemberId, clientClubId, type).asSingle()
        return softDelete.flatMap { insertMedicalInfo(data) }.applySchedulers()
    }

    /** Adds the new entries of a replaced list, in one operation with the medical info mapper. */
    fun insertMedicalInfo(data: ArrayList<*>): Single<Int> =
        InsertMedicalInfo(data.filterIsInstance<MedicalInfo>(), dataMapper.medicalInfoMapper).asSingle()
}
