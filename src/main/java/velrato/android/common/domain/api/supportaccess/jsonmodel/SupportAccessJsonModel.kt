package velrato.android.common.domain.api.supportaccess.jsonmodel

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * Until when support staff may access the account (a timestamp).
 */
@JsonClass(generateAdapter = true)
data class SupportAccessJsonModel(val access_until: Long) : JsonModel
