package velrato.android.coaching.domain.db.medical.operation

import android.content.ContentValues
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoType
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction

/**
 * Marks every live record of one type of a client in a club deleted and changed, so the next sync
 * deletes them on the server. Gives the number of rows marked.
 */
class SoftDeleteByType(private val memberId: Long?, private val clubId: Long, private val type: MedicalInfoType) : AsyncDatabaseTransaction() {
    override fun runTransaction(): Int {
        val values = ContentValues().apply {
            put("deleted", 1)
            put("dirty", 1)
        }
        // The member_id condition and its arguments come from buildEntityIdSelection and longArgs
        // with the same id, so they must agree. "deleted = 0" keeps rows already marked out of the
        // count.
        val selection = AsyncDatabaseOperation.buildEntityIdSelection("member_id", memberId) + " AND club_id = ? AND type = ? AND deleted = 0"
        // Arguments follow the selection's order: the member id's first, then club, then type
        // name.
        return database.update("medical_info", values, selection, AsyncDatabaseOperation.longArgs(memberId) + arrayOf(clubId.toString(), type.name))
    }
}
