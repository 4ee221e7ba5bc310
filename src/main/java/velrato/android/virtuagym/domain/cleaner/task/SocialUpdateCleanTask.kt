package velrato.android.virtuagym.domain.cleaner.task

import velrato.android.common.domain.cleaner.task.CleanTask
import velrato.android.virtuagym.domain.db.socialupdate.SocialUpdateDataMapper
import javax.inject.Inject

/**
 * Deletes the social updates (community posts) kept on the device.
 */
class SocialUpdateCleanTask @Inject constructor() : CleanTask {

    @Inject
    lateinit var socialUpdateDataMapper: SocialUpdateDataMapper

    override suspend fun clean() {
        // This deletes every stored update, whoever posted it.
        socialUpdateDataMapper.deleteAll()
    }
}
