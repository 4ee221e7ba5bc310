package velrato.android.activity_core.domain.model.activityinfo

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition

/**
 * An activity together with the exercise definition it is made of.
 */
class ActivityInfo(var activity: Activity?, val activityDefinition: ActivityDefinition?)
