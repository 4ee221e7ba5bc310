/*
 * Holds the club goal mapper and the user details that readers of stored club goals need; both are
 * injected fields.
 */
package velrato.android.common.domain.db.clubgoal

import velrato.android.common.data.db.Repository
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.clubgoal.ClubGoal
import velrato.android.common.domain.model.clubgoal.ClubGoalMapper
import javax.inject.Inject

/**
 * Reads the club goals stored by the club sync.
 */
class ClubGoalRepository @Inject constructor() : Repository<ClubGoal>() {

    /**
     * Unset until injection runs; reading it earlier throws.
     */
    @Inject
    lateinit var clubGoalMapper: ClubGoalMapper

    @Inject
    lateinit var userDetails: UserDetails
}
