package velrato.android.coaching.domain.api.medicalinfo.jsonmodel

import com.squareup.moshi.Json
import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * A client's medical info record as the coach API sends and takes it; times in seconds, deleted 0
 * or 1. The record's id on the server is kept as the app's guid.
 */
data class MedicalInfoJsonModel(
    @Json(name = "id") val guid: String? = null,
    val member_id: Long? = null,
    val club_id: Long? = null,
    val type: String? = null,
    val value: String? = null,
    val user_id: Int? = null,
    val deleted: Int? = 0,
    val timestamp_created: Long? = null,
    val timestamp_edit: Long? = null,
) : JsonModel
