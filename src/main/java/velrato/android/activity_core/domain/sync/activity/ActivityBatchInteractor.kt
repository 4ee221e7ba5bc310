package velrato.android.activity_core.domain.sync.activity

import android.content.ContentValues
import velrato.android.activity_core.domain.api.activity.client.ActivityApiClient.ActivityBatchBody
import velrato.android.activity_core.domain.api.activity.requester.ActivityRequester
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import javax.inject.Inject

/**
 * Sends the user's activities to the server in one request per kind: new and changed ones are
 * stored there and keep the id the server gives them, deleted ones are removed here once the
 * server removed them. A refused request throws.
 */
class ActivityBatchInteractor @Inject constructor() {

    @Inject lateinit var activityRequester: ActivityRequester

    private val apiClient get() = activityRequester.activityCoreApiClient.activityApiClient

    /** Gives the number of activities the server stored. */
    suspend fun send(activities: List<Activity>): Int {
        // Empty input returns before any request, so an empty batch is never sent.
        if (activities.isEmpty()) return 0
        // Answers are matched back by client id, or by the local id as text when there is none. If
        // two activities share a key, only the last one stays in this map.
        val byClientId = activities.associateBy { clientIdOf(it) }
        val response = apiClient.sendActivities(ActivityBatchBody(activities.map { activityRequester.toJsonModel(it) }))
        // check throws IllegalStateException, so nothing is written locally when the request
        // fails.
        check(response.isSuccessful) { "Sending activities failed: ${response.code()}" }
        // Answers whose client_id is unknown are dropped; a missing body stores nothing.
        val sent = response.body()?.result?.activities.orEmpty().mapNotNull { answer -> byClientId[answer.client_id]?.let { it to answer.id } }
        return object : AsyncDatabaseTransaction() {
            override fun runTransaction(): Int = sent.sumOf { (activity, remoteId) ->
                val values = ContentValues().apply { put(ActivityTable.REMOTE_ID, remoteId); put(ActivityTable.DIRTY, 0) }
                // Each matched row takes its server id and stops being dirty. update returns the
                // number of rows changed, and these counts are summed.
                database.update(ActivityTable.TABLE, values, "_id = ?", longArgs(activity.localId))
            }
        }.execute()
    }

    /** Gives the number of activities removed; one the server never had is only removed here. */
    suspend fun delete(activities: List<Activity>): Int {
        if (activities.isEmpty()) return 0
        // Activities without a remote id go in local and are removed without a request.
        val (known, local) = activities.partition { it.remoteId != null }
        val removed = if (known.isEmpty()) emptyList() else {
            val response = apiClient.deleteActivities(ActivityBatchBody(known.map { activityRequester.toJsonModel(it) }))
            check(response.isSuccessful) { "Deleting activities failed: ${response.code()}" }
            val successes = response.body()?.result?.successes.orEmpty().toSet()
            // Only those the server lists as successes are removed here; the rest stay
            // deleted-flagged for a later run.
            known.filter { clientIdOf(it) in successes }
        }
        return object : AsyncDatabaseTransaction() {
            override fun runTransaction(): Int = (removed + local).sumOf { database.delete(ActivityTable.TABLE, "_id = ?", longArgs(it.localId)) }
        }.execute()
    }

    private fun clientIdOf(activity: Activity) = activity.clientId ?: activity.localId?.toString()
}
