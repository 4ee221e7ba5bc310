package velrato.android.common.domain.api.access

import velrato.android.common.data.AppPackage
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.http.HttpRequester
import velrato.android.common.domain.api.access.requester.IAccessRequester
import velrato.android.common.domain.api.user.response.UserCurrentApiResponseParser
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.common.presentation.resource.ResourceRetriever
import javax.inject.Inject

/**
 * Signs the user in and up against the platform API: what it reads the answers with and where it
 * stores the user. The app's own requester extends it.
 */
open class AccessRequester : IAccessRequester {

    /**
     * These fields are injected after construction, so each one stays unset until then; reading
     * one earlier throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var apiClient: ApiClient
    @Inject lateinit var apiResponseParser: UserCurrentApiResponseParser
    @Inject lateinit var userMapper: UserMapper
    @Inject lateinit var appPackage: AppPackage
    @Inject lateinit var httpRequester: HttpRequester
    @Inject lateinit var resourceRetriever: ResourceRetriever

    /**
     * JvmStatic lets Java code call handleResponse as a static method of AccessRequester, without
     * going through Companion.
     */
    companion object {
        /** Reads the platform's answer to an access request. */
        @JvmStatic
        fun handleResponse(response: ApiResponse): AccessResponse = AccessResponse(response)
    }
}
