package velrato.android.coaching.domain.db.medical

import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoType
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

/**
 * Makes new medical info records for the selected client, not yet on the server.
 */
class MedicalInfoFactory @Inject constructor() {

    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    /** A record of [type] holding [value], written now by the coach [userId]. */
    fun create(type: MedicalInfoType, value: String, userId: Int): MedicalInfo {
        // The clock is read once for both times, so a new record has equal created and edit times.
        val now = Timestamp.now().getMillis()
        // The record is marked dirty so the next sync sends it. Its ids are the selected client's
        // at call time: local id 0 when none is selected, and member id null while the server
        // lacks the client.
        return MedicalInfo(
            localMemberId = coachClientRepository.localSelectedMemberId,
            memberId = coachClientRepository.selectedMemberId,
            clubId = coachClientRepository.selectedClientClubId(),
            type = type,
            value = value,
            userId = userId,
            dirty = true,
            timestampCreated = now,
            timestampEdit = now,
        )
    }
}
