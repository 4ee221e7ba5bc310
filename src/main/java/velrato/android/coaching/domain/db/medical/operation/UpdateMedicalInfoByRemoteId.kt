package velrato.android.coaching.domain.db.medical.operation

import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoMapper
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

/**
 * Overwrites the row with the record's guid with the record, keeping the row's local client id
 * when the record has none. Gives the number of rows changed.
 */
class UpdateMedicalInfoByRemoteId(private val medicalInfo: MedicalInfo, private val mapper: MedicalInfoMapper) : AsyncDatabaseTransaction() {
    override fun runTransaction(): Int {
        // A record the server never stored has no guid to match, so 0 rows are changed.
        val guid = medicalInfo.guid ?: return 0
        val values = mapper.toContentValues(medicalInfo)
        // Dropping the key leaves the column as stored; writing null would cut the row's link to
        // its local client.
        if (medicalInfo.localMemberId == null) values.remove("local_member_id")
        return database.update("medical_info", values, "guid = ?", arrayOf(guid))
    }
}
