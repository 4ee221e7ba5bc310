package velrato.android.virtuagym.domain.cleaner.task

import velrato.android.common.domain.cleaner.task.CleanTask
import velrato.android.virtuagym.domain.db.group.GroupDataMapper
import javax.inject.Inject

/**
 * Deletes the groups the user joined or was invited to.
 */
class GroupsCleanTask @Inject constructor() : CleanTask {

    @Inject
    lateinit var groupDataMapper: GroupDataMapper

    override suspend fun clean() {
        // This deletes every stored group, not only those of one club.
        groupDataMapper.deleteAll()
    }
}
