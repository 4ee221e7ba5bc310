package velrato.android.virtuagym.domain.cleaner.task.user

import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.cleaner.task.CleanTask
import javax.inject.Inject

/**
 * Deletes the plan definitions that the user made or uses (all that are not a club's or the
 * platform's) with their template activities.
 */
class UserPlanDefinitionsCleanTask @Inject constructor() : CleanTask {

    @Inject
    lateinit var planDefinitionDataMapper: PlanDefinitionDataMapper

    @Inject
    lateinit var planDefinitionRepository: PlanDefinitionRepository

    override suspend fun clean() {
        // Because && binds before ||, a plan marked mine always goes. Any other plan goes only
        // when it is not public and its club id is null or not positive. A club's plan or a public
        // plan stays unless it is the user's.
        planDefinitionRepository.find(SqlQueryBuilder().select("*").from(PlanDefinitionTable.TABLE).build())
            .filter { it.isMine || !it.isPublic && (it.clubId ?: 0) <= 0 }
            .forEach { planDefinitionRepository.delete(it) }
    }
}
