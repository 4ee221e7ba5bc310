package velrato.android.activity_core.domain.db.activitydefinition

import velrato.android.activity_core.domain.db.activitydefinition.operation.InsertActivityDefinitionsListTransaction
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper
import velrato.android.common.data.db.DataMapper
import javax.inject.Inject

/**
 * Stores activity definitions with their instructions.
 */
class ActivityDefinitionDataMapper @Inject constructor() : DataMapper() {

    /** Writes each definition over the stored one of the same id; gives the rows written. */
    suspend fun save(definitions: List<ActivityDefinition>): Int =
        InsertActivityDefinitionsListTransaction(definitions).apply { activityDefinitionMapper = ActivityDefinitionMapper() }.execute()
}
