package velrato.android.activity_core.domain.db.plandefinition

import kotlinx.coroutines.runBlocking
import rx.Single
import velrato.android.activity_core.data.workout.WorkoutFilter
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.planinstance.PlanInstanceMapper
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentRepository
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.activity_core.domain.db.plandefinition.operation.DeletePlanDefinitionsByLocalId
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionMapper
import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.extensions.mapCursor
import javax.inject.Inject

/**
 * Reads and removes plan definitions in the elralor table.
 */
class PlanDefinitionRepository @Inject constructor() : Repository<PlanDefinition>() {

    @Inject
    lateinit var planDefinitionMapper: PlanDefinitionMapper

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var clubSubscribedContentRepository: ClubSubscribedContentRepository

    /**
     * The plans the query selects, without their activities.
     */
    suspend fun find(query: SqlQueryBuilder.SqlQuery): List<PlanDefinition> =
        SelectDatabaseOperation(query).execute().mapCursor(planDefinitionMapper)

    /**
     * The plan with its activities, grouped by day; null when no plan has that local id.
     */
    suspend fun findByLocalId(localId: Long): PlanDefinition? {
        // At most one row matches, since _id is the primary key.
        val plans = find(SqlQueryBuilder().select("*").from(PlanDefinitionTable.TABLE).where(PlanDefinitionTable.LOCAL_ID).equalTo(localId).build())
        // Activities are attached after the read. An empty result gives null.
        return AddActivitiesToPlansNew(activityRepository).addActivitiesToPlans(plans).firstOrNull()
    }

    /**
     * How many stored workouts, not deleted, [filter] lets through that have at least
     * [minimumActivities] activities.
     */
    fun count(filter: WorkoutFilter, minimumActivities: Int): Int {
        // Uses the same conditions as find, so the count equals the size of an unlimited find with
        // the same arguments.
        val query = filtered("COUNT(*)", filter, minimumActivities).build()
        // Blocks the calling thread until the read ends. A result with no row gives 0.
        return runBlocking { SelectDatabaseOperation(query).execute() }.use { if (it.moveToFirst()) it.getInt(0) else 0 }
    }

    /**
     * The stored workouts, not deleted, that [filter] lets through and have at least
     * [minimumActivities] activities (without their activities), the newest first when the filter
     * asks; at most [limit] of them when one is given.
     */
    suspend fun find(filter: WorkoutFilter, minimumActivities: Int, limit: Int? = null): List<PlanDefinition> {
        val builder = filtered("*", filter, minimumActivities)
        // Without newestFirst, no order is set, so rows come in whatever order SQLite returns.
        if (filter.newestFirst) builder.orderBy("${PlanDefinitionTable.MODIFIED} DESC")
        limit?.let { builder.limit(it) }
        return find(builder.build())
    }

    /**
     * Conditions shared by count and find. A plan passes when it is not deleted and has at least
     * minimumActivities template activities that are not deleted. With 0, every plan passes that
     * check.
     */
    private fun filtered(columns: String, filter: WorkoutFilter, minimumActivities: Int): SqlQueryBuilder {
        // Correlated on the outer plan row, so each plan counts only its own activities.
        // Activities tied to a plan instance are left out.
        val activities = "SELECT COUNT(*) FROM ${ActivityTable.TABLE} WHERE ${ActivityTable.PLAN_DEFINITION_LOCAL_ID} = " +
            "${PlanDefinitionTable.TABLE}.${PlanDefinitionTable.LOCAL_ID} AND ${ActivityTable.PLAN_INSTANCE_ID} IS NULL AND ${ActivityTable.DELETED} = 0"
        val builder = SqlQueryBuilder().select(columns).from(PlanDefinitionTable.TABLE)
            .where(PlanDefinitionTable.DELETED).equalTo(0)
            .and("CAST(($activities) AS INTEGER)").compare(">=", minimumActivities)
        if (filter.createdByMe) builder.and(PlanDefinitionTable.MINE).equalTo(1)
        // An empty goal list adds no condition, so it doesn't limit the result.
        if (filter.goals.isNotEmpty()) builder.and(PlanDefinitionTable.GOAL_ID).whereIdsIn(filter.goals.map { it.id })
        if (filter.previouslyPlanned) {
            // Any instance of the plan counts, deleted or not.
            builder.and("CAST((SELECT COUNT(*) FROM ${PlanInstanceMapper.TABLE} WHERE ${PlanInstanceMapper.PLAN_DEFINITION_LOCAL_ID} = ${PlanDefinitionTable.TABLE}.${PlanDefinitionTable.LOCAL_ID}) AS INTEGER)")
                .compare(">", 0)
        }
        return builder
    }

    /**
     * The order a new plan takes: one after the highest of the stored plans.
     */
    suspend fun getNewPlanDefinitionId(): Int =
        SelectDatabaseOperation(SqlQueryBuilder().select("MAX(" + PlanDefinitionTable.ORDER + ")").from(PlanDefinitionTable.TABLE).build())
            .execute().use { if (it.moveToFirst()) it.getInt(0) + 1 else 1 }

    /**
     * Removes the plan and its template activities.
     */
    suspend fun delete(planDefinition: PlanDefinition): Int = DeletePlanDefinitionsByLocalId(listOf(planDefinition)).execute()

    /** The stored plan of that server id, without its activities; null when none is stored. */
    fun findByRemoteId(remoteId: Long): Single<PlanDefinition?> = Single.fromCallable {
        // Blocks the thread that subscribes until the read ends. When several rows share the
        // remote id, the first one returned is given.
        runBlocking { find(SqlQueryBuilder().select("*").from(PlanDefinitionTable.TABLE).where(PlanDefinitionTable.REMOTE_ID).equalTo(remoteId).build()).firstOrNull() }
    }

    /** The plans the query selects, without their activities, when subscribed. */
    fun getPlanDefinitions(query: SqlQueryBuilder.SqlQuery): Single<List<PlanDefinition>> = Single.fromCallable { runBlocking { find(query) } }
}
