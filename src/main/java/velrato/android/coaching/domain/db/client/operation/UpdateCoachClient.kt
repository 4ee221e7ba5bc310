package velrato.android.coaching.domain.db.client.operation

import rx.Single
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.client.CoachClientMapper
import velrato.android.common.injection.CommonInjector

/**
 * Writes a client's values over its row of the coach_client table (by its local id), as a
 * [Single] of the number of rows written.
 */
class UpdateCoachClient(private val client: CoachClient, private val mapper: CoachClientMapper) {

    /**
     * fromCallable runs the write only when subscribed, on whichever scheduler the subscriber
     * chooses.
     */
    fun execute(): Single<Int> = Single.fromCallable {
        // A client that was never stored has no row to write over, so 0 rows are written.
        val localId = client.localMemberId ?: return@fromCallable 0
        CommonInjector.applicationComponent.database()
            .update("coach_client", mapper.toContentValues(client), "_id = ?", arrayOf(localId.toString()))
    }
}
