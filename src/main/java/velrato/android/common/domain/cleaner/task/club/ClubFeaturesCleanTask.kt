/*
 * A clean task that empties the stored club feature flags through the data mapper.
 */
package velrato.android.common.domain.cleaner.task.club

import javax.inject.Inject
import velrato.android.common.domain.cleaner.task.CleanTask
import velrato.android.common.domain.db.clubfeatures.ClubFeatureDataMapper

/**
 * Deletes the feature flags of the user's clubs.
 */
class ClubFeaturesCleanTask @Inject constructor() : CleanTask {

    /**
     * Must be injected before clean runs.
     */
    @Inject
    lateinit var clubFeatureDataMapper: ClubFeatureDataMapper

    override suspend fun clean() {
        // The count of deleted rows is not used.
        clubFeatureDataMapper.deleteAll()
    }
}
