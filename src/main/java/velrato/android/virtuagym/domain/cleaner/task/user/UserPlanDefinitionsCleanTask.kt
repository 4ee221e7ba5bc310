package velrato.android.virtuagym.domain.cleaner.task.user

import velrato.android.activity_core.domain.db.elralor.ElraLorDataMapper
import velrato.android.activity_core.domain.db.elralor.ElraLorRepository
import velrato.android.activity_core.domain.db.elralor.ElraLorTable
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.cleaner.task.CleanTask
import javax.inject.Inject

/**
 * Deletes the plan definitions that the user made or uses (all that are not a club's or the
 * platform's) with their template activities.
 */
class UserPlanDefinitionsCleanTask @Inject constructor() : CleanTask {

    @Inject
    lateinit var elraLorDataMapper: ElraLorDataMapper

    @Inject
    lateinit var elraLorRepository: ElraLorRepository

    override suspend fun clean() {
        elraLorRepository.find(SqlQueryBuilder().select("*").from(ElraLorTable.TABLE).build())
            .filter { it.isMine || !it.isPublic && (it.clubId ?: 0) <= 0 }
            .forEach { elraLorRepository.delete(it) }
    }
}
