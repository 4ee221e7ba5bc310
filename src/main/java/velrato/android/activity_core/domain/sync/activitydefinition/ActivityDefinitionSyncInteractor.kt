/*
 * Reads and writes the last sync time for activity definitions in CommonSyncTimestampTracker under
 * the ACTIVITY_DEFINITION option, converting between millisecond longs and Timestamp. Neither
 * method uses the id argument, so every definition shares one timestamp.
 */
package velrato.android.activity_core.domain.sync.activitydefinition

import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.movetolibrary.SyncableObjectInteractor
import javax.inject.Inject

class ActivityDefinitionSyncInteractor @Inject constructor() : SyncableObjectInteractor<ActivityDefinition>() {

    override fun getLastSyncTimestamp(id: Long?): Long {
        return CommonSyncTimestampTracker.getLastSyncTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION).getMillis()
    }

    override fun updateSyncTimestamp(timestamp: Long, id: Long?) {
        CommonSyncTimestampTracker.setLastSyncTimestamp(
            CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION,
            Timestamp.Factory.fromMillis(timestamp)
        )
    }
}
