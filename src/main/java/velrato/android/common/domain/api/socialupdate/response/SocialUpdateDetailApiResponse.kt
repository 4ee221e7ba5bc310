/*
 * A single post, wrapped in the status envelope that BaseApiResponse supplies.
 */
package velrato.android.common.domain.api.socialupdate.response

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.response.BaseApiResponse
import velrato.android.common.domain.api.socialupdate.jsonmodel.SocialUpdateJsonModel

/**
 * One post, in the platform's status envelope.
 */
@JsonClass(generateAdapter = true)
class SocialUpdateDetailApiResponse : BaseApiResponse<SocialUpdateJsonModel>() {
    /**
     * Null when the answer carries no post.
     */
    var result: SocialUpdateJsonModel? = null
}
