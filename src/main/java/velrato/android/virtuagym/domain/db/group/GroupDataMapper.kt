package velrato.android.virtuagym.domain.db.group

import velrato.android.common.domain.model.group.Group
import velrato.android.virtuagym.domain.db.group.operation.DeleteAllGroups
import velrato.android.virtuagym.domain.db.group.operation.ReplaceGroups
import javax.inject.Inject

/**
 * Stores groups in the fitgroup table.
 */
class GroupDataMapper @Inject constructor() {

    /** Writes each group over the stored row of the same group id; gives the rows written. */
    suspend fun replaceGroups(groups: List<Group>): Int = ReplaceGroups(groups).execute()

    /**
     * Removes every row of fitgroup, whatever club or group it belongs to.
     */
    suspend fun deleteAll(): Int = DeleteAllGroups().execute()
}
