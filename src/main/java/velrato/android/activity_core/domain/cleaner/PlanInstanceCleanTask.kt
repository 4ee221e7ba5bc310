package velrato.android.activity_core.domain.cleaner

import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDataMapper
import velrato.android.common.domain.cleaner.task.CleanTask
import javax.inject.Inject

/**
 * Deletes the user's plan instances (the plans the user follows).
 */
class PlanInstanceCleanTask @Inject constructor() : CleanTask {

    @Inject
    lateinit var planInstanceDataMapper: PlanInstanceDataMapper

    /**
     * Removes every stored plan instance; template activities in the activity table are not
     * touched here.
     */
    override suspend fun clean() {
        planInstanceDataMapper.deleteAll()
    }
}
