package velrato.android.virtuagym.domain.cleaner.task.platform

import velrato.android.activity_core.domain.db.elralor.ElraLorDataMapper
import velrato.android.activity_core.domain.db.elralor.ElraLorRepository
import velrato.android.activity_core.domain.db.elralor.ElraLorTable
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.cleaner.task.CleanTask
import javax.inject.Inject

/**
 * Deletes the platform's plan definitions (public, of no club and not the user's own) with their
 * template activities.
 */
class PlatformPlanDefinitionsCleanTask @Inject constructor() : CleanTask {

    @Inject
    lateinit var elraLorDataMapper: ElraLorDataMapper

    @Inject
    lateinit var elraLorRepository: ElraLorRepository

    override suspend fun clean() {
        elraLorRepository.find(SqlQueryBuilder().select("*").from(ElraLorTable.TABLE).build())
            .filter { it.isPublic && !it.isMine && (it.clubId ?: 0) <= 0 }
            .forEach { elraLorRepository.delete(it) }
    }
}
