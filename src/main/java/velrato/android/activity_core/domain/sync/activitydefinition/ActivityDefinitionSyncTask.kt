/*
 * Fetches activity definitions from three remote sources in parallel and saves each successful
 * result locally. getRemoteChanges always starts the club fetch, and starts the platform and
 * personal fetches only when their last sync is not fewer than seven weeks old. Each fetch records
 * the client time before calling the API, and stores that time as the new sync point only on
 * success, before saving the data through the mapper. Platform timestamps are kept by the sync
 * interactor, while club and personal timestamps are kept in CommonSyncTimestampTracker.
 */
package velrato.android.activity_core.domain.sync.activitydefinition

import velrato.android.activity_core.domain.api.activitydefinition.ActivityDefinitionApiRepository
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionDataMapper
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.movetolibrary.SyncTask
import velrato.android.logging.Logger
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import javax.inject.Inject

class ActivityDefinitionSyncTask @Inject constructor() : SyncTask<ActivityDefinition>() {

    @Inject lateinit var activityDefinitionSyncInteractor: ActivityDefinitionSyncInteractor
    @Inject lateinit var activityDefinitionDataMapper: ActivityDefinitionDataMapper
    @Inject lateinit var activityDefinitionApiRepository: ActivityDefinitionApiRepository

    /**
     * Takes epoch seconds and returns true when the weeks between that time and now are fewer than
     * seven. For example, a sync three weeks ago gives 3 < 7 and the fetch is skipped, while ten
     * weeks ago gives false.
     */
    private fun isWeeklyRestricted(timestamp: Long): Boolean {
        // Never restricted for clubs or when no sync has happened yet.
        return if (!isClub && timestamp != 0L) {
            Timestamp.fromSeconds(timestamp)
                .getWeeksBetweenDates(Timestamp.now()) < 7
        } else {
            false
        }
    }

    override fun getSyncInteractor(): ActivityDefinitionSyncInteractor {
        return activityDefinitionSyncInteractor
    }

    /**
     * Always false, so this task never has anything to upload.
     */
    override fun hasLocalChanges(): Boolean {
        return false
    }

    override suspend fun getRemoteChanges(syncOperationIndex: Int) {
        withContext(Dispatchers.IO) {
            // The club fetch is started first and is not subject to the weekly check.
            val tasks = mutableListOf<Deferred<Unit>>(async { retrieveClubActivityDefinitions() })

            // This reads the same interactor timestamp, with a null key, that
            // retrievePlatformActivityDefinitions later sends to the API.
            if (!isWeeklyRestricted(getSyncInteractor().getLastSyncTimestamp(null))) {
                tasks += async { retrievePlatformActivityDefinitions() }
            } else {
                Logger.log("Skipping platform activity def sync for weekly restriction")
            }

            getSyncInteractor()
            // The personal timestamp comes from the shared tracker and is converted to seconds to
            // match isWeeklyRestricted's argument.
            if (!isWeeklyRestricted(CommonSyncTimestampTracker.getLastSyncTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION_MINE).getSeconds())) {
                tasks += async { retrieveMineActivityDefinitions() }
            } else {
                Logger.log("Skipping mine activity def sync for weekly restriction")
            }

            // Waits for every started fetch; inside withContext, a failure in one async cancels
            // the others and is rethrown here.
            tasks.awaitAll()
        }
    }

    private suspend fun retrieveClubActivityDefinitions() {
        // Captured before the request, so the next sync window starts no later than this request.
        val currentClientTimestamp = Timestamp.currentTimestamp
        getSyncInteractor()
        val apiResult = activityDefinitionApiRepository.getClub(CommonSyncTimestampTracker.getLastSyncTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION_CLUB).getSeconds())
        // On any non-Success result the stored timestamp is left unchanged, so the next sync asks
        // from the same point again.
        if (apiResult is ApiResult.Success) {
            getSyncInteractor()
            CommonSyncTimestampTracker.setLastSyncTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION_CLUB, Timestamp.fromSeconds(currentClientTimestamp))
            activityDefinitionDataMapper.save(apiResult.data)
        }
    }

    private suspend fun retrieveMineActivityDefinitions() {
        val currentClientTimestamp = Timestamp.currentTimestamp
        getSyncInteractor()
        val apiResult = activityDefinitionApiRepository.getMine(CommonSyncTimestampTracker.getLastSyncTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION_MINE).getSeconds())
        if (apiResult is ApiResult.Success) {
            getSyncInteractor()
            CommonSyncTimestampTracker.setLastSyncTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION_MINE, Timestamp.fromSeconds(currentClientTimestamp))
            activityDefinitionDataMapper.save(apiResult.data)
        }
    }

    private suspend fun retrievePlatformActivityDefinitions() {
        val currentClientTimestamp = Timestamp.currentTimestamp
        val lastSyncTimestamp = getSyncInteractor().getLastSyncTimestamp(null)
        val apiResult = activityDefinitionApiRepository.getPlatform(lastSyncTimestamp)
        if (apiResult is ApiResult.Success) {
            // Written back through the interactor under the same null key that was read above.
            getSyncInteractor().updateSyncTimestamp(currentClientTimestamp, null)
            activityDefinitionDataMapper.save(apiResult.data)
        }
    }
}
