package velrato.android.common.domain.model.clubgoal

/**
 * A training goal a club offers its members, in the club's order.
 */
data class ClubGoal(
    val clubId: Long,
    val id: Long,
    val technicalName: String,
    val isActive: Boolean,
    val name: String,
    val order: Long,
    val isDeleted: Boolean = false
)
