package velrato.android.coaching.domain.model.goal

import velrato.android.coaching.domain.db.medical.MedicalInfoRepository
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import javax.inject.Inject

/**
 * The selected client's main goal: the newest MAIN_GOAL record, which holds the goal's technical
 * name, with the goal it names.
 */
class CoachClientGoalInteractor @Inject constructor() {

    /** The goal record and the goal it names (null when no known goal has that name). */
    class CoachClientGoal(val goal: Goal?, val medicalInfo: MedicalInfo)

    @Inject
    lateinit var medicalInfoRepository: MedicalInfoRepository

    @Inject
    lateinit var goalRetrieveInteractor: GoalRetrieveInteractor

    /** Null when the client has no main goal. */
    suspend fun getCoachClientGoal(): CoachClientGoal? {
        // No MAIN_GOAL record gives null. A record whose name matches no goal still comes back,
        // with a null goal.
        val record = medicalInfoRepository.findMainGoalForSelectedClient() ?: return null
        // The record's value must equal a goal's technical name exactly. The first goal that
        // matches wins.
        return CoachClientGoal(goalRetrieveInteractor.retrieveGoals().firstOrNull { it.technicalName == record.value }, record)
    }
}
