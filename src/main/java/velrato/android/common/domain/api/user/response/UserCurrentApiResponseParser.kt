package velrato.android.common.domain.api.user.response

import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.api.user.jsonmodel.UserJsonModel
import velrato.android.common.domain.util.MoshiInstance

/**
 * Reads the signed-in user's profile from the platform API's answer to `v1/user/current`.
 */
class UserCurrentApiResponseParser {

    /**
     * One adapter, built once and reused for every parse.
     */
    private val adapter = MoshiInstance.moshi.adapter(UserGetResponse::class.java)

    /** The profile in the answer's `result`; an error status, or an answer without one, throws. */
    fun parse(response: ApiResponse): UserJsonModel {
        if (!response.isSuccessful) throw HttpError(response)
        // A successful answer that is empty, JSON null, or without result throws the same
        // HttpError.
        return adapter.fromJson(response.body)?.result ?: throw HttpError(response)
    }
}
