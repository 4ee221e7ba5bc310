/*
 * Loads every plan definition row, keeps those that belong to a club and are not the user's own,
 * and deletes them one at a time through the repository.
 */
package velrato.android.virtuagym.domain.cleaner.task.club

import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.cleaner.task.CleanTask
import javax.inject.Inject

/**
 * Deletes the plan definitions of the user's clubs with their template activities.
 */
class ClubPlanDefinitionsCleanTask @Inject constructor() : CleanTask {

    @Inject
    lateinit var planDefinitionRepository: PlanDefinitionRepository

    @Inject
    lateinit var planDefinitionDataMapper: PlanDefinitionDataMapper

    override suspend fun clean() {
        // A null clubId counts as 0, so it is kept. A clubId of 12 that is not the user's is
        // deleted. A clubId of 12 with isMine true is kept.
        planDefinitionRepository.find(SqlQueryBuilder().select("*").from(PlanDefinitionTable.TABLE).build())
            .filter { (it.clubId ?: 0) > 0 && !it.isMine }
            .forEach { planDefinitionRepository.delete(it) }
    }
}
