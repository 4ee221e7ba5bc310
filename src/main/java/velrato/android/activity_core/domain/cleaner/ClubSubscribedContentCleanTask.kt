/*
 * Cleanup task that empties the club subscribed content store through its data mapper each time
 * clean() runs.
 */
package velrato.android.activity_core.domain.cleaner

import javax.inject.Inject
import velrato.android.common.domain.cleaner.task.CleanTask
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentDataMapper

/**
 * Deletes the content that the user's clubs subscribe to.
 */
class ClubSubscribedContentCleanTask @Inject constructor() : CleanTask {

    /**
     * The mapper is set by field injection after construction, so calling clean() before injection
     * makes the lateinit access throw.
     */
    @Inject
    lateinit var clubSubscribedContentDataMapper: ClubSubscribedContentDataMapper

    override suspend fun clean() {
        clubSubscribedContentDataMapper.deleteAll()
    }
}
