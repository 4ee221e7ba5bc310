/*
 * A sync task for body metric definitions that only ever downloads. getRemoteChanges checks
 * permission, fetches every definition, replaces the whole table in a database transaction and
 * then records the current time in seconds as the last sync. hasLocalChanges is always false, so
 * nothing is uploaded.
 */
package velrato.android.features.progress.domain.sync.bodymetricdefinition

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.movetolibrary.SyncTask
import velrato.android.common.domain.sync.movetolibrary.SyncableObjectInteractor
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.features.progress.domain.api.bodymetricdefinition.requester.BodyMetricDefinitionRequester
import velrato.android.features.progress.domain.db.bodymetricdefinition.BodyMetricDefinitionDataMapper
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionMapper
import javax.inject.Inject

/**
 * Downloads the body metric definitions in place of the stored ones, where the progress tracker
 * may sync; a failed download fails the sync and keeps what is stored.
 */
class BodyMetricDefinitionSyncTask @Inject constructor() : SyncTask<BodyMetricDefinition>() {

    @Inject
    lateinit var bodyMetricDefinitionSyncInteractor: BodyMetricDefinitionSyncInteractor

    @Inject
    lateinit var syncPermissionInteractor: SyncPermissionInteractor

    @Inject
    lateinit var bodyMetricDefinitionRequester: BodyMetricDefinitionRequester

    @Inject
    lateinit var bodyMetricDefinitionDataMapper: BodyMetricDefinitionDataMapper

    @Inject
    lateinit var bodyMetricDefinitionMapper: BodyMetricDefinitionMapper

    override fun getSyncInteractor(): SyncableObjectInteractor<BodyMetricDefinition> = bodyMetricDefinitionSyncInteractor

    override fun hasLocalChanges() = false

    /**
     * lastSyncTimestamp goes unused, since every run downloads the full list rather than the
     * changes since the last sync.
     */
    override suspend fun getRemoteChanges(lastSyncTimestamp: Int) {
        // Without permission it returns before any request, leaving both the stored definitions
        // and the sync timestamp untouched.
        if (!syncPermissionInteractor.isProgressTrackerSyncAllowed()) return
        val definitions = bodyMetricDefinitionMapper.fromJsonModels(bodyMetricDefinitionRequester.getDefinitions())
        bodyMetricDefinitionDataMapper.replaceAll(definitions, bodyMetricDefinitionMapper)
        // Set only after the table has been replaced, so a failing request or write throws before
        // the timestamp moves. The time is kept in seconds, the unit
        // BodyMetricDefinitionSyncInteractor stores.
        updateSyncTimestamp(Timestamp.now().getSeconds())
    }
}
