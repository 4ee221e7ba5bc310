package velrato.android.virtuagym.domain.db.group

import androidx.compose.runtime.internal.StabilityInferred

import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.model.group.Group
import velrato.android.common.domain.model.group.GroupMapper
import velrato.android.common.extensions.mapCursor

import javax.inject.Inject

@StabilityInferred(parameters = 0)
class GroupRepository @Inject constructor() : Repository<Group>() {

    @Inject
    lateinit var groupMapper: GroupMapper

    /**
     * Finds and returns a group with a given group id
     *
     * @param requestGuid The id of the group to return
     * @return the matching group, or null when there is none
     */
    suspend fun findByRemoteId(requestGuid: Int): Group? {
        val query = SqlQueryBuilder().apply {
            from("fitgroup")
            where("group_id")
            equalTo(requestGuid)
            // At most one row is read; firstOrNull turns an empty cursor into null.
            limit(1)
        }.build()

        val cursor = SelectDatabaseOperation(query).execute()

        return cursor.mapCursor(groupMapper).firstOrNull()
    }
}
