/*
 * A Serializable set of values needed to open the workout editor: the plan definition, the start
 * day in millis, an optional prefilled difficulty and goal, and an AI-generated flag. hasPrefill
 * is worked out once from the two optional values. equals, hashCode and toString are written by
 * hand over the five constructor values.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal
import java.io.Serializable

public class WorkoutEditorConstructionParameters(
    public val planDefinitionLocalId: Long,
    public val startDayMillis: Long,
    public val prefilledDifficulty: Difficulty?,
    public val prefilledGoal: Goal?,
    public val isAiGeneratedWorkout: Boolean,
) : Serializable {
    /**
     * Example: difficulty null and goal set gives true. Both null gives false.
     */
    public val hasPrefill: Boolean = prefilledDifficulty != null || prefilledGoal != null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WorkoutEditorConstructionParameters) return false

        if (planDefinitionLocalId != other.planDefinitionLocalId) return false
        if (startDayMillis != other.startDayMillis) return false
        if (prefilledDifficulty !== other.prefilledDifficulty) return false
        if (prefilledGoal != other.prefilledGoal) return false
        return isAiGeneratedWorkout == other.isAiGeneratedWorkout
    }

    /**
     * Fields are folded with factor 31, and a null value adds 0. Example: with both prefills null,
     * those two steps only multiply by 31. hasPrefill is left out because it follows from other
     * fields.
     */
    override fun hashCode(): Int {
        var result = planDefinitionLocalId.hashCode()
        result = 31 * result + startDayMillis.hashCode()
        result = 31 * result + (prefilledDifficulty?.hashCode() ?: 0)
        result = 31 * result + (prefilledGoal?.hashCode() ?: 0)
        result = 31 * result + isAiGeneratedWorkout.hashCode()
        return result
    }

    override fun toString(): String =
        "WorkoutEditorConstructionParameters(planDefinitionLocalId=$planDefinitionLocalId, " +
            "startDayMillis=$startDayMillis, prefilledDifficulty=$prefilledDifficulty, " +
            "prefilledGoal=$prefilledGoal, isAiGeneratedWorkout=$isAiGeneratedWorkout)"
}
