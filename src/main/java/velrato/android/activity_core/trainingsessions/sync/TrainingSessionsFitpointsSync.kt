package velrato.android.activity_core.trainingsessions.sync

import velrato.android.activity_core.trainingsessions.db.TrainingSessionRepository
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.V0ApiRepository
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.trainingsession.jsonmodel.TrainingSessionJsonModel
import javax.inject.Inject

/**
 * Keeps the fitpoints of the user's training sessions in step with the fitpoints service: the
 * finished sessions whose fitpoints it doesn't have go up (with [sync]'s sendToServer), then the
 * fitpoints it counts for each session come down onto the stored sessions.
 */
class TrainingSessionsFitpointsSync @Inject constructor() {

    @Inject lateinit var retrofitApiClient: RetrofitApiClient
    @Inject lateinit var userDetails: UserDetails

    suspend fun sync(sendToServer: Boolean) {
        val userId = UserDetails.getUserId().toLong()
        val fitpointsApiClient = retrofitApiClient.fitpointsApiClient()
        if (sendToServer) {
            for (session in TrainingSessionRepository.findFitpointsNotSynced(userId)) {
                val json = TrainingSessionJsonModel.fromTrainingSession(session).copy(id = null)
                val response = fitpointsApiClient.saveTrainingSessionFitpoints(userId, json)
                // A failed answer stops the loop. Sessions marked before it stay marked, and the
                // rest go next time.
                if (!response.isSuccessful) throw V0ApiRepository.VirtuagymApiException(response.code(), response.message())
                session.isFitpointsSynced = true
                TrainingSessionRepository.save(session)
            }
        }
        val response = fitpointsApiClient.getTrainingSessionFitpoints(userId)
        // Only the first list in the answer's data is read. A missing body or empty data throws
        // even when the call itself succeeded.
        val counted = response.body()?.data?.values?.firstOrNull()
            ?: throw V0ApiRepository.VirtuagymApiException(response.code(), response.message())
        for (json in counted) {
            // Counts for sessions not stored here are skipped.
            val session = TrainingSessionRepository.findById(json.guid) ?: continue
            // Saved only when the count differs, so unchanged rows are not rewritten.
            if (session.fitpoints != json.fitpoints) {
                session.fitpoints = json.fitpoints
                TrainingSessionRepository.save(session)
            }
        }
    }
}
