/*
 * A clean task that empties the stored club memberships through the data mapper.
 */
package velrato.android.common.domain.cleaner.task.club

import javax.inject.Inject
import velrato.android.common.domain.cleaner.task.CleanTask
import velrato.android.common.domain.db.clubmember.ClubMemberDataMapper

/**
 * Deletes the user's club memberships.
 */
class ClubMemberCleanTask @Inject constructor() : CleanTask {

    /**
     * Must be injected before clean runs.
     */
    @Inject
    lateinit var clubMemberDataMapper: ClubMemberDataMapper

    override suspend fun clean() {
        // The count of deleted rows is not used.
        clubMemberDataMapper.deleteAll()
    }
}
