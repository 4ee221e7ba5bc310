/*
 * A clean task that deletes the stored clubs through the data mapper.
 */
package velrato.android.common.domain.cleaner.task.club

import javax.inject.Inject
import velrato.android.common.domain.cleaner.task.CleanTask
import velrato.android.common.domain.db.club.ClubDataMapper

/**
 * Deletes the user's clubs.
 */
class ClubsCleanTask @Inject constructor() : CleanTask {

    /**
     * Must be injected before clean runs.
     */
    @Inject
    lateinit var clubDataMapper: ClubDataMapper

    override suspend fun clean() {
        // The count of deleted rows is dropped.
        clubDataMapper.deleteAll()
    }
}
