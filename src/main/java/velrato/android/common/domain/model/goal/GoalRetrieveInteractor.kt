/*
 * Reads the club_goal rows in ord order, drops duplicate goal ids and turns the rest into goals.
 * When the list is empty or no goal is active, only the default goal is returned. retrieveGoals is
 * a suspend function that runs the query through SelectDatabaseOperation.
 */
package velrato.android.common.domain.model.goal

import velrato.android.activity_core.domain.sync.plandefinition.send.SyncMappingFunction
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.db.clubgoal.ClubGoalRepository
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.clubgoal.ClubGoal
import velrato.android.common.domain.model.clubgoal.ClubGoalMapper
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.pro.duplex.R
import javax.inject.Inject

/**
 * The training goals a plan can be made for: the clubs' goals in their order (an inactive one
 * under "other"), or, where no club gives an active one, the default goal LOSE_WEIGHT.
 */
class GoalRetrieveInteractor @Inject constructor() {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var clubGoalRepository: ClubGoalRepository

    @Inject
    lateinit var clubFeatures: ClubFeatures

    suspend fun retrieveGoals(): List<Goal> {
        // Sorting ord ascending makes distinctBy below keep the lowest-ord row of each goal id.
        val query = SqlQueryBuilder().select("club_id", "goal_id", "technical_value", "name", "enabled", "ord")
            .from("club_goal").orderBy("ord ASC").build()
        // use closes the cursor once the rows are read, even if mapping throws.
        val clubGoals = SelectDatabaseOperation(query).execute().use { cursor ->
            val clubGoals = ArrayList<ClubGoal>()
            val clubGoalMapper = ClubGoalMapper()
            while (cursor.moveToNext()) clubGoals += clubGoalMapper.fromCursor(cursor)
            // If goal 5 appears for two clubs with ord 3 and ord 1, the ord 1 row is kept.
            clubGoals.distinctBy { it.id }
        }
        return goalsFromClubGoals(clubGoals)
    }

    /**
     * One goal with id 0, the LOSE_WEIGHT technical name, the lose_weight string as its name, and
     * marked active.
     */
    fun getDefaultGoals(): List<Goal> = listOf(Goal(0L, DEFAULT_GOAL, resourceRetriever.getString(R.string.lose_weight), true))

    /** The goals shown for the clubs' goals (moved here from the goal case of app.lambda.SwitchLambda). */
    fun goalsFromClubGoals(clubGoals: List<ClubGoal>): List<Goal> {
        val interactor = this
        // For example, two inactive club goals give the default list, not two "other" goals.
        if (clubGoals.isEmpty() || clubGoals.none { it.isActive }) {
            return interactor.getDefaultGoals()
        }

        // Sorted by two selectors, the second breaking ties of the first. An inactive goal keeps
        // its id and technical name but is shown under the "other" string.
        @Suppress("UNCHECKED_CAST")
        val goals = clubGoals.sortedWith(compareBy<ClubGoal>(SyncMappingFunction(22) as (ClubGoal) -> Comparable<*>?, SyncMappingFunction(23) as (ClubGoal) -> Comparable<*>?)).map { clubGoal ->
            Goal(clubGoal.id, clubGoal.technicalName, if (clubGoal.isActive) clubGoal.name else interactor.resourceRetriever.getString(R.string.other), clubGoal.isActive)
        }
        return goals
    }

    companion object {
        /**
         * The technical name of the goal that getDefaultGoals returns.
         */
        const val DEFAULT_GOAL = "LOSE_WEIGHT"
    }
}
