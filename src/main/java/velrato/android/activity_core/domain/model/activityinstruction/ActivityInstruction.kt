package velrato.android.activity_core.domain.model.activityinstruction

/**
 * One instruction line of an activity definition.
 */
data class ActivityInstruction(val id: Long, val text: String)
