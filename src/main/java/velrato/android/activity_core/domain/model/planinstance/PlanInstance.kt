package velrato.android.activity_core.domain.model.planinstance

/**
 * One run of a plan definition in the user's calendar. localId is the plan_instance row, remoteId
 * the server's id; the plan definition is known by its local and its remote id. A dirty instance
 * was changed here and not sent yet; a deleted one waits for its deletion to reach the server.
 */
data class PlanInstance(
    var localId: Long?,
    val remoteId: Long?,
    val planDefinitionLocalId: Long?,
    val planDefinitionRemoteId: Long?,
    val dirty: Boolean = false,
    val deleted: Boolean = false
) {
    /** A plan instance must belong to a plan definition, stored here or on the server. */
    fun isValid(): Boolean = planDefinitionLocalId != null || (planDefinitionRemoteId ?: 0L) > 0L
}
