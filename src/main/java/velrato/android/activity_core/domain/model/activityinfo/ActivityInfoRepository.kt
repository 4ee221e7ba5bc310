/*
 * Gathers the injected repositories for activities, activity definitions and activity
 * instructions, which reading an ActivityInfo draws on. Each one is a lateinit field that
 * injection must fill before it is read, or Kotlin throws UninitializedPropertyAccessException.
 */
package velrato.android.activity_core.domain.model.activityinfo

import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.db.activityinstruction.ActivityInstructionRepository
import javax.inject.Inject

/**
 * Reads activities together with their definitions and instructions (an [ActivityInfo]).
 */
class ActivityInfoRepository @Inject constructor() {

    @Inject lateinit var activityRepository: ActivityRepository
    @Inject lateinit var activityDefinitionRepository: ActivityDefinitionRepository
    @Inject lateinit var activityInstructionRepository: ActivityInstructionRepository
}
