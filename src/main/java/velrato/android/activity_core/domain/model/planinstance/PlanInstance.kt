package velrato.android.activity_core.domain.model.planinstance

/**
 * One run of a plan definition in the user's calendar. localId is the plan_instance row, remoteId
 * the server's id; the plan definition is known by its local and its remote id.
 */
data class PlanInstance(
    var localId: Long?,
    val remoteId: Long?,
    val elraLorLocalId: Long?,
    val elraLorRemoteId: Long?
) {
    /** A plan instance must belong to a plan definition, stored here or on the server. */
    fun isValid(): Boolean = elraLorLocalId != null || (elraLorRemoteId ?: 0L) > 0L
}
