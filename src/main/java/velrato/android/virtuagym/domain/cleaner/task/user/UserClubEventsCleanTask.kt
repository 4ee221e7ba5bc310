/*
 * Empties the stored club events during a clean pass through the injected data mapper's deleteAll.
 */
package velrato.android.virtuagym.domain.cleaner.task.user

import velrato.android.common.domain.cleaner.task.CleanTask
import velrato.android.virtuagym.domain.db.clubevent.ClubEventDataMapper
import javax.inject.Inject

/**
 * Deletes the club events stored for the user.
 */
class UserClubEventsCleanTask @Inject constructor() : CleanTask {

    /**
     * Field-injected; clean throws UninitializedPropertyAccessException if it runs before
     * injection.
     */
    @Inject
    lateinit var clubEventDataMapper: ClubEventDataMapper

    override suspend fun clean() {
        clubEventDataMapper.deleteAll()
    }
}
