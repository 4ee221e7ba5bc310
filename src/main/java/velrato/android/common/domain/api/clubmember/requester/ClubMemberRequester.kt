package velrato.android.common.domain.api.clubmember.requester

import velrato.android.common.data.api.ApiClient
import javax.inject.Inject

/**
 * Makes the platform API's club member requests; the coach's client sync builds it.
 */
class ClubMemberRequester @Inject constructor() {

    /**
     * lateinit, so reading apiClient before injection throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var apiClient: ApiClient
}
