package velrato.android.activity_core.domain.model.activityeditabledata

import velrato.android.activity_core.domain.model.activity.ActivityRpe
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.Speed
import velrato.android.common.domain.conversion.Duration
import java.io.Serializable

/**
 * What the activity editor hands back for one activity: the values the user set and which
 * activity (or, for a new one, which exercise definition) they belong to.
 */
data class ActivityEditableData(
    val activityId: ActivityId,
    val definitionInfo: DefinitionInfo,
    val energy: Energy?,
    val rpe: ActivityRpe?,
    val setType: SetType,
    val sets: MutableList<StrengthSet>,
    val duration: Duration,
    val distance: Distance,
    val speed: Speed,
    val restPeriod: Int?,
    val personalNote: String?,
    val workoutNote: String?,
) : Serializable {

    /** The local id of the edited activity; null for a new one. */
    data class ActivityId(val value: Long?) : Serializable

    /** Kilocalories the user entered. */
    data class Energy(val value: Int) : Serializable

    /**
     * The exercise the data belongs to. Its met is what calculate multiplies with the weight in kg
     * and the hours, and customCalories marks calories entered by hand.
     */
    data class DefinitionInfo(val definitionId: Long, val met: Float, val customCalories: Boolean) : Serializable {
        fun hasCustomCalories(): Boolean = customCalories
    }
}
