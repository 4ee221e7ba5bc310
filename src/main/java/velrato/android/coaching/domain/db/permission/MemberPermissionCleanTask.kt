/*
 * A clean task that removes the signed-in member's permission names from preferences by way of the
 * data mapper.
 */
package velrato.android.coaching.domain.db.permission

import velrato.android.common.domain.cleaner.task.CleanTask
import javax.inject.Inject

/**
 * Deletes the permissions stored for the coach's members.
 */
class MemberPermissionCleanTask @Inject constructor() : CleanTask {

    @Inject
    lateinit var memberPermissionsDataMapper: MemberPermissionsDataMapper

    override suspend fun clean() {
        // Afterwards every canMemberDoAction check finds no names and gives false.
        memberPermissionsDataMapper.deleteAll()
    }
}
