package velrato.android.activity_core.trainingsessions.sync

import velrato.android.activity_core.trainingsessions.db.TrainingSessionRepository
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.V0ApiRepository
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.trainingsession.jsonmodel.TrainingSessionJsonModel
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import javax.inject.Inject

/**
 * Moves training sessions between the device and the server: the signed-in user's sessions
 * changed here go up, then the sessions of [userId] (the user's own unless a coach's client is
 * set) come down over the stored ones, except those changed here since.
 */
class TrainingSessionsSync @Inject constructor() {

    @Inject lateinit var retrofitApiClient: RetrofitApiClient
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var syncPermissionInteractor: SyncPermissionInteractor

    /** Whose sessions are downloaded; 0 for the signed-in user's. */
    var userId: Long = 0

    /** Sends the user's changed sessions; each keeps the server's id. Answers how many went. */
    suspend fun sendLocalChanges(): Int {
        val ownUserId = UserDetails.getUserId().toLong()
        val sessions = TrainingSessionRepository.findModified(ownUserId)
        for (session in sessions) {
            val response = retrofitApiClient.trainingSessionApiClient
                .saveTrainingSession(ownUserId, TrainingSessionJsonModel.fromTrainingSession(session))
            val saved = response.body()?.data
            // A success without data counts as a failure too. Sessions saved before it keep their
            // new remote id.
            if (!response.isSuccessful || saved == null) throw V0ApiRepository.VirtuagymApiException(response.code(), response.message())
            session.remoteId = saved.id
            // Cleared only after the server answered, so a session whose send failed stays
            // modified and goes again next time.
            session.isModified = false
            TrainingSessionRepository.save(session)
        }
        return sessions.size
    }

    /** Sends (with [sendToServer]) and then downloads; answers how many sessions came down. */
    suspend fun sync(sendToServer: Boolean): Int {
        // Without the permission nothing is sent or downloaded, and the answer is 0.
        if (!syncPermissionInteractor.isFitnessClubSyncAllowed()) return 0
        if (sendToServer) sendLocalChanges()
        // A userId of 0 or below falls back to the signed-in user.
        val syncedUserId = userId.takeIf { it > 0 } ?: UserDetails.getUserId().toLong()
        val response = retrofitApiClient.trainingSessionApiClient.getTrainingSessions(syncedUserId)
        val sessions = response.body()?.data?.values?.firstOrNull()
            ?: throw V0ApiRepository.VirtuagymApiException(response.code(), response.message())
        for (json in sessions) {
            val stored = TrainingSessionRepository.findById(json.guid)
            when {
                // A deletion from the server removes the local session even when it was changed
                // here.
                json.deleted == 1 -> TrainingSessionRepository.delete(json.guid)
                // A session changed here keeps its local copy. Any other session is replaced by
                // the server's, with isFitpointsSynced carried over from the stored copy (false
                // for a new one).
                stored?.isModified == true -> Unit
                else -> TrainingSessionRepository.save(json.toTrainingSession().apply { isFitpointsSynced = stored?.isFitpointsSynced ?: false })
            }
        }
        // Counts every session in the answer, including the deleted and skipped ones.
        return sessions.size
    }
}
