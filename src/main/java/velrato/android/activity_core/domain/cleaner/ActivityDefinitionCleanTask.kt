package velrato.android.activity_core.domain.cleaner

import javax.inject.Inject
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionDataMapper
import velrato.android.common.domain.cleaner.task.CleanTask

/**
 * Deletes the stored activity definitions, whatever their source, with their instructions.
 */
class ActivityDefinitionCleanTask @Inject constructor() : CleanTask {

    @Inject
    lateinit var activityDefinitionDataMapper: ActivityDefinitionDataMapper

    /**
     * Deletes both the definition rows and every instruction row, including those of club
     * definitions; the mapper must be injected before this runs, else the lateinit access throws.
     */
    override suspend fun clean() {
        activityDefinitionDataMapper.deleteAll()
    }
}
