package velrato.android.common.data.api

import retrofit2.Response
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.domain.api.ApiResult

/**
 * The services' API, which answers {"data": ...}: a list under the collection's name, or one
 * object. Each answer becomes an [ApiResult] of the domain models the JSON models [J] give.
 */
abstract class V2ApiRepository<J : V2ApiRepository.DomainJsonModel<M>, M> {

    /** A service's JSON model that knows its domain model. */
    interface DomainJsonModel<M> : JsonModel {
        fun toDomainModel(): M
    }

    class ListResponse<J>(val data: Map<String, List<J>>?)

    class SingleResponse<J>(val data: J?)

    suspend fun request(call: suspend () -> Response<ListResponse<J>>): ApiResult<List<M>> =
        requestResult(call) { it.data?.values?.firstOrNull().orEmpty().map { model -> model.toDomainModel() } }

    suspend fun requestSingle(call: suspend () -> Response<SingleResponse<J>>): ApiResult<M> =
        requestResult(call) { it.data?.toDomainModel() }

    /** A refused call, an empty answer or a failed connection is an error. */
    @Suppress("TooGenericExceptionCaught")
    protected suspend fun <B, R> requestResult(call: suspend () -> Response<B>, read: (B) -> R?): ApiResult<R> = try {
        val response = call()
        val result = response.body()?.let(read)
        // The failure carries the HTTP status code and message, also for a 2xx answer whose body
        // gave null.
        if (response.isSuccessful && result != null) ApiResult.Success(result)
        else ApiResult.Error(V0ApiRepository.VirtuagymApiException(response.code(), response.message()))
    } catch (e: Exception) {
        ApiResult.Error(e)
    }
}
