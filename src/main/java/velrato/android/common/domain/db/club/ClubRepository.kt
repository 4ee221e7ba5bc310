/*
 * Loads clubs from the club table by id, either as an Rx Single or as suspend functions on the IO
 * dispatcher. Both paths build the same SqlQueryBuilder query and map cursor rows with ClubMapper.
 */
package velrato.android.common.domain.db.club

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.club.ClubMapper
import velrato.android.common.extensions.mapCursor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rx.Single
import javax.inject.Inject

class ClubRepository @Inject constructor() : Repository<Club>() {

    @Inject lateinit var clubMapper: ClubMapper

    @Deprecated("Use coroutine")
    fun findById(clubId: Long): Single<Club?> {
        val builder = SqlQueryBuilder()
        builder.from(ClubTable.tableName)
        builder.where(ClubTable.idColumn)
        builder.equalTo(clubId)
        val sql = builder.build()
        return queryClubs(sql).map { clubs -> clubs.firstOrNull() }
    }

    /**
     * Runs the query and cursor mapping on Dispatchers.IO, so callers may suspend from the main
     * thread.
     */
    suspend fun findByIdAsync(clubId: Long): Club? = withContext(Dispatchers.IO) {
        val builder = SqlQueryBuilder()
        builder.from(ClubTable.tableName)
        builder.where(ClubTable.idColumn)
        builder.equalTo(clubId)
        val sql = builder.build()
        SelectDatabaseOperation(sql).execute().mapCursor(clubMapper).firstOrNull()
    }

    /**
     * Reads primaryClubId when called, not when the returned Single is subscribed.
     */
    fun findPrimary() = findById(VelratoAppBase.prefs.primaryClubId)

    /**
     * Same query as findByIdAsync, with the id taken from prefs at call time; null if no club has
     * that id.
     */
    suspend fun findPrimaryClubAsync(): Club? = withContext(Dispatchers.IO) {
        val builder = SqlQueryBuilder()
        builder.from(ClubTable.tableName)
        builder.where(ClubTable.idColumn)
        builder.equalTo(VelratoAppBase.prefs.primaryClubId)
        val sql = builder.build()
        SelectDatabaseOperation(sql).execute().mapCursor(clubMapper).firstOrNull()
    }

    /**
     * The SQL must select rows the mapper can read, and each emitted list keeps cursor order.
     */
    fun queryClubs(sql: SqlQueryBuilder.SqlQuery): Single<List<Club>> = SelectDatabaseOperation(sql).asSingle().map(MapCursorToEntitiesFunction(clubMapper))
}
