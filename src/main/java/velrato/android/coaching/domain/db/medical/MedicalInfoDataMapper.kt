package velrato.android.coaching.domain.db.medical

import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.db.medical.operation.DeleteMedicalInfoByLocalId
import velrato.android.coaching.domain.db.medical.operation.ReplaceMedicalInfo
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoMapper
import velrato.android.common.data.db.DataMapper
import javax.inject.Inject

/**
 * Writes the selected client's medical info to the medical_info table.
 */
class MedicalInfoDataMapper @Inject constructor() : DataMapper() {

    /**
     * Holds the selected client, whose ids the medical info rows belong to.
     */
    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    /**
     * Supplies the column values that replace writes for a record.
     */
    @Inject
    lateinit var medicalInfoMapper: MedicalInfoMapper

    /** Removes the record's row. */
    suspend fun cleanUp(medicalInfo: MedicalInfo): Int = DeleteMedicalInfoByLocalId(listOf(medicalInfo)).execute()

    /** Writes the record into its row, or a new one. */
    suspend fun replace(medicalInfo: MedicalInfo): Int = ReplaceMedicalInfo(listOf(medicalInfo), medicalInfoMapper).execute()

    /** Deletes every stored row of the coach clients' medical info; gives the number deleted. */
    suspend fun deleteAll(): Int = deleteAllRows("medical_info")
}
