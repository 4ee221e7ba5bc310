/*
 * Supplies sync timestamps for groups without storing any: the last sync time is always 0 and
 * updates are ignored.
 */
package velrato.android.common.domain.db.group

import velrato.android.common.domain.model.group.Group
import velrato.android.common.domain.sync.movetolibrary.SyncableObjectInteractor

class GroupSyncInteractor : SyncableObjectInteractor<Group>() {
    override fun getLastSyncTimestamp(clubId: Long?): Long {
        return 0
    }

    override fun updateSyncTimestamp(clubId: Long, timestamp: Long?) {
    }
}
