package velrato.android.virtuagym.presentation.adapter.clientlist.model

import velrato.android.coaching.domain.model.client.CoachClient

/**
 * One row of a coach's client list: the client and whether the coach has ticked it.
 */
class CoachClientListItem(val client: CoachClient, var isSelected: Boolean = false) {

    /** The client's row in the local coach_client table. */
    val clientId: Long
        get() = client.localMemberId ?: 0

    /**
     * May be null, unlike clientId, which falls back to 0 when there is no local row.
     */
    val userId: Long?
        get() = client.userId
}
