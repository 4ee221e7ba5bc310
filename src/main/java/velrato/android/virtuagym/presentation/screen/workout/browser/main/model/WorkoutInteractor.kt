/*
 * Wraps injected plan-definition components in two workout operations. One counts workouts and
 * returns the count as an Rx Single. The other restores a deleted workout by clearing its deleted
 * flag.
 */
package velrato.android.virtuagym.presentation.screen.workout.browser.main.model

import android.content.ContentValues
import velrato.android.activity_core.data.workout.WorkoutFilter
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionFactory
import velrato.android.common.extensions.toSingle
import rx.Single
import javax.inject.Inject

class WorkoutInteractor @Inject constructor() {

    /**
     * These fields are field-injected, so calling either method before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var planDefinitionFactory: PlanDefinitionFactory

    @Inject
    lateinit var planDefinitionRepository: PlanDefinitionRepository

    @Inject
    lateinit var planDefinitionDataMapper: PlanDefinitionDataMapper

    fun countWorkouts(): Single<Int> {
        // Only newest-first ordering is set on this filter. The repository count, called with 1 as
        // its second argument, is adapted to a Single.
        val planDefinitionFilter = WorkoutFilter(
                newestFirst = true
        )
        return planDefinitionRepository.count(planDefinitionFilter, 1).toSingle()
    }

    /** Keeps the deleted workout [localId] after all: it counts as not deleted again. */
    suspend fun saveWorkOutPlan(localId: Long): Int =
        planDefinitionDataMapper.updateByLocalIdAsync(ContentValues().apply { put(PlanDefinitionTable.DELETED, 0) }, localId)
}
