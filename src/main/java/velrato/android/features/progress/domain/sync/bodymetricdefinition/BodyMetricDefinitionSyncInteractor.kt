package velrato.android.features.progress.domain.sync.bodymetricdefinition

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.sync.movetolibrary.SyncableObjectInteractor
import velrato.android.features.progress.domain.db.bodymetricdefinition.BodyMetricDefinitionDataMapper.Companion.TABLE
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition
import javax.inject.Inject

/**
 * Keeps the time of the last definition download (seconds); definitions are never changed on the
 * device, so there is nothing to send.
 */
class BodyMetricDefinitionSyncInteractor @Inject constructor() : SyncableObjectInteractor<BodyMetricDefinition>() {

    /**
     * Kept in seconds, as getRemoteChanges stores it.
     */
    override fun getLastSyncTimestamp(userId: Long?): Long = VelratoAppBase.syncPrefs.getLastSyncTimestamp(TABLE)

    /**
     * serverTimestamp must be in seconds to match getLastSyncTimestamp's reading.
     */
    override fun updateSyncTimestamp(serverTimestamp: Long, userId: Long?) {
        VelratoAppBase.syncPrefs.setTimestamp(serverTimestamp, TABLE)
    }
}
