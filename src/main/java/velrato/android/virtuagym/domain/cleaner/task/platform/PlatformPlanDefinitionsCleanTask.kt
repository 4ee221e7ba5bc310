/*
 * Reads every plan definition row, keeps only the public ones that are neither the user's own nor
 * tied to a club, and deletes each one through the repository.
 */
package velrato.android.virtuagym.domain.cleaner.task.platform

import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.cleaner.task.CleanTask
import javax.inject.Inject

/**
 * Deletes the platform's plan definitions (public, of no club and not the user's own) with their
 * template activities.
 */
class PlatformPlanDefinitionsCleanTask @Inject constructor() : CleanTask {

    @Inject
    lateinit var planDefinitionDataMapper: PlanDefinitionDataMapper

    @Inject
    lateinit var planDefinitionRepository: PlanDefinitionRepository

    override suspend fun clean() {
        // A null clubId counts as 0 here. A public definition that is not the user's and has
        // clubId null or 0 is deleted. The same definition with clubId 5 is kept.
        planDefinitionRepository.find(SqlQueryBuilder().select("*").from(PlanDefinitionTable.TABLE).build())
            .filter { it.isPublic && !it.isMine && (it.clubId ?: 0) <= 0 }
            .forEach { planDefinitionRepository.delete(it) }
    }
}
