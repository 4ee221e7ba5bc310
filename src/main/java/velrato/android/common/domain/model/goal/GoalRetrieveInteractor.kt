package velrato.android.common.domain.model.goal

import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.db.clubgoal.ClubGoalRepository
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.resource.ResourceRetriever
import javax.inject.Inject

/**
 * The training goals a plan can be made for: the clubs' goals in their order, or, where no club
 * gives any, the default goal LOSE_WEIGHT.
 */
class GoalRetrieveInteractor @Inject constructor() {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var clubGoalRepository: ClubGoalRepository

    @Inject
    lateinit var clubFeatures: ClubFeatures

    suspend fun retrieveGoals(): List<Goal> {
        val query = SqlQueryBuilder().select("goal_id", "technical_value", "name", "enabled").from("club_goal")
            .orderBy("ord ASC").build()
        val goals = SelectDatabaseOperation(query).execute().use { cursor ->
            val goals = ArrayList<Goal>()
            while (cursor.moveToNext()) {
                goals += Goal(
                    CursorHelper.getLong(cursor, "goal_id"),
                    CursorHelper.getString(cursor, "technical_value") ?: "",
                    CursorHelper.getString(cursor, "name") ?: "",
                    CursorHelper.getBoolean(cursor, "enabled"),
                )
            }
            goals.distinctBy { it.id }
        }
        return goals.ifEmpty { listOf(Goal(0L, DEFAULT_GOAL, DEFAULT_GOAL, true)) }
    }

    companion object {
        const val DEFAULT_GOAL = "LOSE_WEIGHT"
    }
}
