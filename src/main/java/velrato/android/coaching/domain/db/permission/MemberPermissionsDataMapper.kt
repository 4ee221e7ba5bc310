package velrato.android.coaching.domain.db.permission

import velrato.android.common.VelratoAppBase
import javax.inject.Inject

/**
 * Writes the signed-in member's permissions, kept by name in the "member.permissions" preference
 * that [MemberPermissionsRepository] reads.
 */
class MemberPermissionsDataMapper @Inject constructor() {

    /**
     * With the preference removed, reads fall back to an empty set, so every permission is denied.
     */
    fun deleteAll() {
        VelratoAppBase.prefs.removePreference("member.permissions")
    }
}
