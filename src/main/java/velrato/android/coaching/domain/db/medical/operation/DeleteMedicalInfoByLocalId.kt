/*
 * Deletes medical_info rows one record at a time by local id; each record adds the rows it removed
 * to the total.
 */
package velrato.android.coaching.domain.db.medical.operation

import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction

/**
 * Removes each record's row. Gives the number of rows removed.
 */
class DeleteMedicalInfoByLocalId(list: List<MedicalInfo>) : AsyncDatabaseListTransaction<MedicalInfo>(list) {
    override fun computeItem(item: MedicalInfo): Int {
        // A record that was never stored has no local id, so it is skipped and counts 0.
        val localId = item.localId ?: return 0
        return database.delete("medical_info", "_id = ?", arrayOf(localId.toString()))
    }
}
