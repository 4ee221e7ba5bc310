/*
 * Builds the starting plan definition for a plan the user makes. It has no ids, a localized
 * placeholder name, novice difficulty, one unnamed day, private visibility and no activities, and
 * it is marked dirty.
 */
package velrato.android.activity_core.domain.model.plandefinition

import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.pro.duplex.R

import javax.inject.Inject

class PlanDefinitionFactory @Inject constructor() {

    @Inject lateinit var planDefinitionRepository: PlanDefinitionRepository
    /**
     * Must be injected before create is called, since create reads the placeholder name from it.
     * An uninjected lateinit throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var goalRetrieveInteractor: GoalRetrieveInteractor

    /**
     * order is widened to Long as given, and goal is stored as passed. dayNames holds one empty
     * name, alongside daysPerWeek 1 and repeat 1.
     */
    fun create(order: Int, goal: Goal): PlanDefinition {
        return PlanDefinition(
            localId = null,
            remoteId = null,
            name = resourceRetriever.getString(R.string.new_workout),
            modified = Timestamp.now(),
            order = order.toLong(),
            thumbnail = null,
            description = "",
            difficulty = Difficulty.NOVICE,
            duration = 0L,
            goal = goal,
            privacy = Privacy.MYSELF,
            equipment = null,
            equipmentKeys = null,
            dayNames = listOf(""),
            isMissingActivityData = false,
            repeat = 1,
            proOnly = false,
            daysPerWeek = 1,
            isCustom = true,
            isPublic = false,
            isMine = true,
            isCircuitTraining = false,
            clubId = null,
            deleted = false,
            dirty = true,
            daysWithActivities = ArrayList()
        )
    }
}
