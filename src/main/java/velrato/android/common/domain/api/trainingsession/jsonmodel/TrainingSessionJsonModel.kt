package velrato.android.common.domain.api.trainingsession.jsonmodel

import velrato.android.activity_core.trainingsessions.model.TrainingSession
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.data.unit.Timestamp
import java.util.Date

/**
 * A training session as the services send and take it: the app's own id as [guid], the server's
 * as [id], times in milliseconds.
 */
data class TrainingSessionJsonModel(
    val guid: String,
    val id: Long? = null,
    val user_id: Long,
    val date: Long,
    val completed_at: Long?,
    val fitpoints: Int,
    val deleted: Int? = null,
) : JsonModel {

    /**
     * date becomes a Date in milliseconds; a null completed_at stays null.
     */
    fun toTrainingSession() = TrainingSession(guid, id, user_id, Date(date), completed_at?.let { Timestamp.Factory.fromMillis(it) }, fitpoints)

    companion object {
        // The local id goes out as guid and remoteId as id; deleted stays null, so saving never
        // sets it.
        fun fromTrainingSession(session: TrainingSession) = TrainingSessionJsonModel(
            session.id, session.remoteId, session.userId, session.date.time, session.completedAt?.getMillis(), session.fitpoints
        )
    }
}
