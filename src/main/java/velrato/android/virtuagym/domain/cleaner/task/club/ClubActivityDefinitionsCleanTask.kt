/*
 * Removes club activity definitions during a clean pass; clean makes a single data mapper call,
 * and both fields must be injected before it runs.
 */
package velrato.android.virtuagym.domain.cleaner.task.club

import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionDataMapper
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.common.domain.cleaner.task.CleanTask
import javax.inject.Inject

/**
 * Deletes the activity definitions of the user's clubs with their instructions.
 */
class ClubActivityDefinitionsCleanTask @Inject constructor() : CleanTask {

    /**
     * Field-injected, so it is set only once the injector has run on this object.
     */
    @Inject
    lateinit var activityDefinitionRepository: ActivityDefinitionRepository

    @Inject
    lateinit var activityDefinitionDataMapper: ActivityDefinitionDataMapper

    override suspend fun clean() {
        // The selection of which definitions count as the club's is left to the data mapper.
        activityDefinitionDataMapper.deleteClubDefinitions()
    }
}
