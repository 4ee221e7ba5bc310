package velrato.android.coaching.domain.sync

import velrato.android.coaching.domain.model.client.CoachClient

/**
 * A sync of one kind of a coach client's data. [sync] runs the task's request for the client.
 */
interface CoachClientSyncTask {

    suspend fun executeRequestForCoachClient(coachClient: CoachClient) {}

    suspend fun sync(coachClient: CoachClient) = executeRequestForCoachClient(coachClient)
}
