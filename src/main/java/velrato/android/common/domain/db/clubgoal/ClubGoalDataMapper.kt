package velrato.android.common.domain.db.clubgoal

import rx.Single
import velrato.android.common.data.db.DataMapper
import velrato.android.common.domain.db.clubgoal.operation.ReplaceClubGoalsForClub
import velrato.android.common.domain.model.clubgoal.ClubGoal
import javax.inject.Inject

/**
 * Stores the training goals of the user's club.
 */
class ClubGoalDataMapper @Inject constructor() : DataMapper() {

    /**
     * The list is copied, so later changes to the caller's list do not reach the operation.
     */
    fun replaceClubGoals(clubGoals: List<ClubGoal>): Single<Int> = ReplaceClubGoalsForClub(ArrayList(clubGoals)).asSingle()

    /** Deletes every stored row of the club goals; gives the number deleted. */
    suspend fun deleteAll(): Int = deleteAllRows("club_goal")
}
