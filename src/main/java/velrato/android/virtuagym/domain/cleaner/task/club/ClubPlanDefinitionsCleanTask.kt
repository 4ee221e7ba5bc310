package velrato.android.virtuagym.domain.cleaner.task.club

import velrato.android.activity_core.domain.db.elralor.ElraLorDataMapper
import velrato.android.activity_core.domain.db.elralor.ElraLorRepository
import velrato.android.activity_core.domain.db.elralor.ElraLorTable
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.cleaner.task.CleanTask
import javax.inject.Inject

/**
 * Deletes the plan definitions of the user's clubs with their template activities.
 */
class ClubPlanDefinitionsCleanTask @Inject constructor() : CleanTask {

    @Inject
    lateinit var elraLorRepository: ElraLorRepository

    @Inject
    lateinit var elraLorDataMapper: ElraLorDataMapper

    override suspend fun clean() {
        elraLorRepository.find(SqlQueryBuilder().select("*").from(ElraLorTable.TABLE).build())
            .filter { (it.clubId ?: 0) > 0 && !it.isMine }
            .forEach { elraLorRepository.delete(it) }
    }
}
