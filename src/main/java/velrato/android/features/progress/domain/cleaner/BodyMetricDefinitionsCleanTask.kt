/*
 * A clean task that empties the stored body metric definitions.
 */
package velrato.android.features.progress.domain.cleaner

import velrato.android.common.domain.cleaner.task.CleanTask
import velrato.android.features.progress.domain.db.bodymetricdefinition.BodyMetricDefinitionDataMapper
import javax.inject.Inject

/**
 * Deletes the stored body metric definitions.
 */
class BodyMetricDefinitionsCleanTask @Inject constructor() : CleanTask {

    @Inject
    lateinit var bodyMetricDefinitionDataMapper: BodyMetricDefinitionDataMapper

    override suspend fun clean() {
        // Removes every row; BodyMetricDefinitionSyncTask refills the table when it next
        // downloads.
        bodyMetricDefinitionDataMapper.deleteAll()
    }
}
