package velrato.android.activity_core.domain.db.activitydefinition

import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper
import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.extensions.mapCursor
import javax.inject.Inject

/**
 * Reads the stored activity definitions.
 */
class ActivityDefinitionRepository @Inject constructor() : Repository<ActivityDefinition>() {

    /**
     * findByRemoteId and getActivityDefinition do not filter on deleted; only findGpsTrackable
     * does.
     */
    @Inject lateinit var activityDefinitionMapper: ActivityDefinitionMapper

    /** The definition the server keeps under the id, or null when none is stored. */
    suspend fun findByRemoteId(remoteId: Long): ActivityDefinition? = SelectDatabaseOperation(
        SqlQueryBuilder().from(ActivityDefinitionTable.TABLE).where(ActivityDefinitionTable.ID).equalTo(remoteId).build()
    ).execute().mapCursor(activityDefinitionMapper).firstOrNull()

    /** The definition stored under the local id, or null. */
    suspend fun getActivityDefinition(localId: Long): ActivityDefinition? = SelectDatabaseOperation(
        SqlQueryBuilder().from(ActivityDefinitionTable.TABLE).where("_id").equalTo(localId).build()
    ).execute().mapCursor(activityDefinitionMapper).firstOrNull()

    /** The definitions that can be tracked by GPS and aren't deleted, by name. */
    suspend fun findGpsTrackable(): List<ActivityDefinition> = SelectDatabaseOperation(
        SqlQueryBuilder().from(ActivityDefinitionTable.TABLE).where(ActivityDefinitionTable.GPS_TRACKABLE).equalTo(1)
            .and(ActivityDefinitionTable.DELETED).equalTo(0).orderBy(ActivityDefinitionTable.NAME).build()
    ).execute().mapCursor(activityDefinitionMapper)
}
