/*
 * Support access answer; its result is required and not nullable.
 */
package velrato.android.common.domain.api.supportaccess.response

import com.squareup.moshi.JsonClass
import velrato.android.common.domain.api.supportaccess.jsonmodel.SupportAccessJsonModel

@JsonClass(generateAdapter = true)
data class SupportAccessGetResponse(val result: SupportAccessJsonModel)
