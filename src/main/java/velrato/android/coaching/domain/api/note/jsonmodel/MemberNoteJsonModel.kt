package velrato.android.coaching.domain.api.note.jsonmodel

import com.squareup.moshi.Json
import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * A coach's note on a client as the coach API sends and takes it; timestamp in seconds, deleted 0
 * or 1.
 */
data class MemberNoteJsonModel(
    @Json(name = "id") val note_id: Long? = null,
    val member_id: Long? = null,
    val note_type: String? = null,
    val text: String? = null,
    val timestamp: Long? = null,
    val author_user_id: Int? = null,
    val author_name: String? = null,
    val author_avatar: String? = null,
    val deleted: Int? = 0,
) : JsonModel
