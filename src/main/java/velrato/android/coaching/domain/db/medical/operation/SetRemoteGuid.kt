package velrato.android.coaching.domain.db.medical.operation

import android.content.ContentValues
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

/**
 * Gives the record's row the guid the server stored it under, and the member id it was sent for;
 * the row is then in step with the server. Gives the number of rows changed.
 */
class SetRemoteGuid(private val medicalInfo: MedicalInfo, private val guid: String) : AsyncDatabaseTransaction() {
    override fun runTransaction(): Int {
        val localId = medicalInfo.localId ?: return 0
        val values = ContentValues().apply {
            put("guid", guid)
            // The member id is written too, so a record made while the client had no member id
            // gets the one it was sent with.
            put("member_id", medicalInfo.memberId)
            // Cleared so the next sync doesn't send the record again.
            put("dirty", 0)
        }
        return database.update("medical_info", values, "_id = ?", arrayOf(localId.toString()))
    }
}
