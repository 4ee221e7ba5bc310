package velrato.android.activity_core.domain.model.plandefinition

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal

import java.io.Serializable

/**
 * Mutable, serializable plan model. Day lists are nested per day, holding that day's activities.
 */
data class PlanDefinition(
    var localId: Long?,
    val remoteId: Long?,
    var name: String,
    var modified: Timestamp,
    val order: Long,
    var thumbnail: String?,
    var description: String,
    var difficulty: Difficulty,
    var duration: Long,
    var goal: Goal,
    var privacy: Privacy,
    var equipment: String?,
    var equipmentKeys: List<String>?,
    var dayNames: List<String>,
    val isMissingActivityData: Boolean,
    val repeat: Int,
    val proOnly: Boolean,
    var daysPerWeek: Int,
    val isCustom: Boolean,
    val isPublic: Boolean,
    val isMine: Boolean,
    val isCircuitTraining: Boolean,
    var clubId: Long?,
    var deleted: Boolean,
    var dirty: Boolean,
    var daysWithActivities: List<List<Activity>>,
    /** The plan's length in weeks and how many workouts a week it has, as the server gives them. */
    val weeks: Int = 0,
    val workoutsPerWeek: Int = 0,
    /** A plan sold on the platform: its price in euros (null when it isn't sold). */
    val priceVirtuagymEuro: Double? = null,
    /** A plan published to the community: the review's status and the message given with it. */
    val commReviewStatus: String? = null,
    val publicationStatusMessage: String? = null,
) : Serializable {

    /**
     * Stamps the plan with the current time and flags it dirty. Call this after any edit, or the
     * change is not marked as pending.
     */
    fun markModified() {
        // The time is read when the edit is marked, not when it was made, so call this right after
        // the change to keep the stamp close to it.
        val updatedModified = Timestamp.now()
        val updatedDirty = true

        // Both fields are set together, so a plan with a fresh modified time is always also
        // flagged dirty, and the other way round.
        modified = updatedModified
        dirty = updatedDirty
    }
}
