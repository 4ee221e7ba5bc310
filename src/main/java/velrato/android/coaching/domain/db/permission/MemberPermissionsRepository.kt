package velrato.android.coaching.domain.db.permission

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.memberpermission.MemberPermissionsOption
import javax.inject.Inject

/**
 * The signed-in member's permissions, as the permissions sync stores their names.
 */
class MemberPermissionsRepository @Inject constructor() {

    /**
     * Permissions are matched by technical name. With nothing stored, every option is denied.
     */
    fun canMemberDoAction(option: MemberPermissionsOption): Boolean =
        VelratoAppBase.prefs.getStringSet("member.permissions", emptySet()).contains(option.technicalName)
}
