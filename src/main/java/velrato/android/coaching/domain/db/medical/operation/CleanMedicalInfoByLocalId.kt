package velrato.android.coaching.domain.db.medical.operation

import android.content.ContentValues
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

/**
 * Clears the changed flag of the record's row once the server has its changes. Gives the number of
 * rows changed.
 */
class CleanMedicalInfoByLocalId(private val medicalInfo: MedicalInfo) : AsyncDatabaseTransaction() {
    override fun runTransaction(): Int {
        // A record that was never stored has no local id and no row, so 0 rows are changed.
        val localId = medicalInfo.localId ?: return 0
        // Only the flag is written; every other column keeps its stored value.
        return database.update("medical_info", ContentValues().apply { put("dirty", 0) }, "_id = ?", arrayOf(localId.toString()))
    }
}
