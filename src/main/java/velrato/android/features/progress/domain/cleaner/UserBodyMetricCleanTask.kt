/*
 * A clean task that deletes the stored body metrics through the data mapper.
 */
package velrato.android.features.progress.domain.cleaner

import velrato.android.common.domain.cleaner.task.CleanTask
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricDataMapper
import javax.inject.Inject

/**
 * Deletes the user's body metrics.
 */
class UserBodyMetricCleanTask @Inject constructor() : CleanTask {

    @Inject
    lateinit var bodyMetricDataMapper: BodyMetricDataMapper

    override suspend fun clean() {
        // deleteAll is called with no user id, so nothing here narrows the deletion to one user.
        bodyMetricDataMapper.deleteAll()
    }
}
