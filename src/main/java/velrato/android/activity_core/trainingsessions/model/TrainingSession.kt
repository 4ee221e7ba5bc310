package velrato.android.activity_core.trainingsessions.model

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.movetolibrary.SyncableObject
import java.util.Date
import java.util.UUID

/**
 * One training session of a user: the activities done in it carry its [id] (their
 * training_session_id); [remoteId] is the server's id once it has the session, and [fitpoints]
 * what the session earned. A session is finished once it is completed.
 */
class TrainingSession(
    val id: String = UUID.randomUUID().toString(),
    var remoteId: Long? = null,
    var userId: Long = 0,
    var date: Date = Date(),
    var completedAt: Timestamp? = null,
    var fitpoints: Int = 0,
) : SyncableObject() {

    /** Changed here since the server last had it. */
    var isModified: Boolean = false

    /** Its fitpoints have reached the fitpoints service. */
    var isFitpointsSynced: Boolean = false

    /**
     * Only sets the flag; sendLocalChanges clears it once the server has saved the session.
     */
    fun markModified() {
        isModified = true
    }

    /**
     * findFitpointsNotSynced selects only these sessions, through completed_at IS NOT NULL.
     */
    fun isFinished(): Boolean = completedAt != null
}
