package velrato.android.coaching.domain.db.medical.operation

import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction

/**
 * Removes the rows of the records with these guids. Gives the number of rows removed.
 */
class DeleteMedicalInfoByRemoteId(list: List<MedicalInfo>) : AsyncDatabaseListTransaction<MedicalInfo>(list) {
    override fun computeItem(item: MedicalInfo): Int {
        // Records the server never stored have no guid; they are skipped and count 0.
        val guid = item.guid ?: return 0
        return database.delete("medical_info", "guid = ?", arrayOf(guid))
    }
}
