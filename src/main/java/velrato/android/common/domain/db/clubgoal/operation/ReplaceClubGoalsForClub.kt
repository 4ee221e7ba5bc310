/*
 * Replaces a club's stored goals inside a database transaction: the club id comes from the goals,
 * that club's club_goal rows are deleted, and each goal is inserted as content values built by the
 * injected mapper.
 */
package velrato.android.common.domain.db.clubgoal.operation

import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.model.clubgoal.ClubGoal
import velrato.android.common.domain.model.clubgoal.ClubGoalMapper
import velrato.android.common.injection.CommonInjector
import velrato.android.common.injection.component.DaggerDatabaseComponent
import javax.inject.Inject

class ReplaceClubGoalsForClub(val clubGoals: ArrayList<ClubGoal>) : AsyncDatabaseTransaction() {

    @Inject
    lateinit var clubGoalMapper: ClubGoalMapper

    /**
     * Injection runs at construction, so clubGoalMapper is set before runTransaction reads it.
     */
    init {
        DaggerDatabaseComponent.builder()
                .applicationComponent(CommonInjector.applicationComponent)
                .build()
                .inject(this)
    }

    override fun runTransaction(): Int {
        val clubIds = clubGoals.map { it.clubId }

        // The stored goals of the club are removed before the new set is inserted.
        clubIds.distinct().firstOrNull()?.let { clubId ->
            val selection = AsyncDatabaseOperation.buildEntityIdSelection("club_id", clubId)
            val selectionArgs = AsyncDatabaseOperation.longArgs(clubId)

            database.delete("club_goal", selection, selectionArgs)

            clubGoals.forEach {
                val values = clubGoalMapper.toContentValues(it)
                database.insert("club_goal", null, values)
            }
        }

        return clubGoals.size
    }
}
