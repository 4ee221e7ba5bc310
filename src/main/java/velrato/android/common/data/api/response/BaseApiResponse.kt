package velrato.android.common.data.api.response

import com.squareup.moshi.JsonClass

/**
 * The platform's status envelope around a result of JsonModelType; a field the server leaves out
 * keeps its default here.
 */
@JsonClass(generateAdapter = true)
open class BaseApiResponse<JsonModelType> {
    /**
     * Zero and an empty string mean the server sent no such field.
     */
    var statusCode: Int = 0
    var statusMessage: String = ""
    var timestamp: Long = 0
    var resultCount: Long = 0
}
