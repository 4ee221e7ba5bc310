package velrato.android.common.domain.model.goal

import java.io.Serializable

/**
 * A training goal a plan is made for: a club goal or one of the default goals.
 */
data class Goal(
    val id: Long,
    val technicalName: String,
    val name: String,
    val isActive: Boolean
) : Serializable
