package velrato.android.virtuagym.domain.cleaner.task.coach

import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.common.domain.cleaner.task.CleanTask
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDataMapper
import velrato.android.virtuagym.domain.db.clubevent.ClubEventDataMapper
import javax.inject.Inject

/**
 * Deletes the coach's clients and the data downloaded for them: the selected client's plan
 * instances, body metrics and club events share the user's tables.
 */
class CoachClientsCleanTask @Inject constructor() : CleanTask {

    @Inject lateinit var coachClientDataMapper: CoachClientDataMapper
    @Inject lateinit var planInstanceDataMapper: PlanInstanceDataMapper
    @Inject lateinit var bodyMetricDataMapper: BodyMetricDataMapper
    @Inject lateinit var clubEventDataMapper: ClubEventDataMapper

    override suspend fun clean() {
        // Each deleteAll empties a whole table. Because the client's rows share the user's tables,
        // the user's own rows go too, so this task belongs only in a full clear.
        coachClientDataMapper.deleteAll()
        planInstanceDataMapper.deleteAll()
        bodyMetricDataMapper.deleteAll()
        clubEventDataMapper.deleteAll()
    }
}
