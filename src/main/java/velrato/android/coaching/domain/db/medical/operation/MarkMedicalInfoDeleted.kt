package velrato.android.coaching.domain.db.medical.operation

import android.content.ContentValues
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction

/**
 * Marks each record's row deleted and changed, so the next sync deletes it on the server. Gives the
 * number of rows marked.
 */
class MarkMedicalInfoDeleted(list: List<MedicalInfo>) : AsyncDatabaseListTransaction<MedicalInfo>(list) {
    override fun computeItem(item: MedicalInfo): Int {
        // Without a local id there is no row to mark, so 0 is counted.
        val localId = item.localId ?: return 0
        // The row is kept rather than removed. dirty 1 makes the next sync send the deletion to
        // the server.
        val values = ContentValues().apply {
            put("deleted", 1)
            put("dirty", 1)
        }
        return database.update("medical_info", values, "_id = ?", arrayOf(localId.toString()))
    }
}
