package velrato.android.common.data.api

import retrofit2.Response
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.http.HttpResponse

/**
 * The body of a successful answer; an answer with an error status throws an [HttpError] that holds
 * the server's status, message and body.
 */
fun <T> Response<T>.bodyOrThrow(): T {
    val body = body()
    // A 2xx answer with no body also throws, carrying the 2xx code and an empty body.
    if (isSuccessful && body != null) return body
    val request = raw().request
    throw HttpError(HttpResponse(code(), message(), errorBody()?.string().orEmpty(), request.url.toString(), request.method))
}
