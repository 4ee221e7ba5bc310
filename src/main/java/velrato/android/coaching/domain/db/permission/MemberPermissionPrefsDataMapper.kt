package velrato.android.coaching.domain.db.permission

import velrato.android.common.data.db.DataMapper
import javax.inject.Inject

/**
 * Stands for the preference the permissions sync keeps the member's permission names in
 * ("member.permissions", which [MemberPermissionsRepository] reads).
 */
class MemberPermissionPrefsDataMapper @Inject constructor() : DataMapper()
