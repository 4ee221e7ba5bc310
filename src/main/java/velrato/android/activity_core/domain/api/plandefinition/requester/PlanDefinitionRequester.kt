package velrato.android.activity_core.domain.api.plandefinition.requester

import rx.Single
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionMapper
import velrato.android.common.data.ZipSinglesAction
import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.ApiRequest
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.api.response.ApiResponse
import javax.inject.Inject

/**
 * Sends the user's plan definitions to the server as [ApiRequest]s.
 */
class PlanDefinitionRequester @Inject constructor() {

    /**
     * Injected fields: they stay unset until the injector fills them, so an instance made with the
     * plain constructor cannot run a request.
     */
    @Inject lateinit var apiClient: ApiClient
    @Inject lateinit var planDefinitionMapper: PlanDefinitionMapper

    /** The server's answer; an answer with an error status fails the single with an [HttpError]. */
    fun executeApiRequest(request: ApiRequest): Single<ApiResponse> = apiClient.execute(request).flatMap { response ->
        if (response.isSuccessful) Single.just(response) else Single.error(HttpError(response))
    }

    /** Runs the requests together; succeeds with the sum of their numeric results once all did. */
    fun executeMultipleRequests(requests: List<Single<*>>): Single<Int> =
        Single.create(ZipSinglesAction(requests)).map { it.toInt() }
}
