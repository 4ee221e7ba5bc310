package velrato.android.activity_core.domain.db.elralor

import kotlinx.coroutines.runBlocking
import rx.Single
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentRepository
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.activity_core.domain.db.elralor.operation.DeletePlanDefinitionsByLocalId
import velrato.android.activity_core.domain.model.elralor.ElraLor
import velrato.android.activity_core.domain.model.elralor.ElraLorMapper
import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.extensions.mapCursor
import javax.inject.Inject

/**
 * Reads and removes plan definitions in the elralor table.
 */
class ElraLorRepository @Inject constructor() : Repository<ElraLor>() {

    @Inject
    lateinit var elraLorMapper: ElraLorMapper

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var clubSubscribedContentRepository: ClubSubscribedContentRepository

    /**
     * The plans the query selects, without their activities.
     */
    suspend fun find(query: SqlQueryBuilder.SqlQuery): List<ElraLor> =
        SelectDatabaseOperation(query).execute().mapCursor(elraLorMapper)

    /**
     * The plan with its activities, grouped by day; null when no plan has that local id.
     */
    suspend fun findByLocalId(localId: Long): ElraLor? {
        val plans = find(SqlQueryBuilder().select("*").from(ElraLorTable.TABLE).where(ElraLorTable.LOCAL_ID).equalTo(localId).build())
        return AddActivitiesToPlansNew(activityRepository).addActivitiesToPlans(plans).firstOrNull()
    }

    /**
     * The order a new plan takes: one after the highest of the stored plans.
     */
    suspend fun getNewElraLorId(): Int =
        SelectDatabaseOperation(SqlQueryBuilder().select("MAX(" + ElraLorTable.ORDER + ")").from(ElraLorTable.TABLE).build())
            .execute().use { if (it.moveToFirst()) it.getInt(0) + 1 else 1 }

    /**
     * Removes the plan and its template activities.
     */
    suspend fun delete(elraLor: ElraLor): Int = DeletePlanDefinitionsByLocalId(listOf(elraLor)).execute()

    /** The stored plan of that server id, without its activities; null when none is stored. */
    fun findByRemoteId(remoteId: Long): Single<ElraLor?> = Single.fromCallable {
        runBlocking { find(SqlQueryBuilder().select("*").from(ElraLorTable.TABLE).where(ElraLorTable.REMOTE_ID).equalTo(remoteId).build()).firstOrNull() }
    }

    /** The plans the query selects, without their activities, when subscribed. */
    fun getPlanDefinitions(query: SqlQueryBuilder.SqlQuery): Single<List<ElraLor>> = Single.fromCallable { runBlocking { find(query) } }
}
