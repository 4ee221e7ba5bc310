/*
 * Rewrites outgoing requests while the provider reports act-as-other-account mode; otherwise
 * requests pass through untouched. In that mode PUT, POST and DELETE never reach the network and
 * get a synthetic 499 response carrying the provider's error message. Other methods have their
 * query rebuilt: act_as_club is dropped, the apple_test_club_id parameter is replaced when that
 * mode is on, and act_as_user is added when needed.
 */
package velrato.android.networking.factory.interceptor

import velrato.android.common.data.api.ActAsOtherAccountProvider
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class ActAsOtherAccountInterceptor(private val actAsOtherAcccountProvider: ActAsOtherAccountProvider) : Interceptor {

    companion object {}

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        if (!actAsOtherAcccountProvider.isActAsOtherAccountEnabled()) {
            return chain.proceed(originalRequest)
        }

        // matches needs the whole method to equal one of the three names, so GET, PATCH and HEAD
        // go on to the rewrite below.
        if (originalRequest.method.matches(Regex("PUT|POST|DELETE"))) {
            // Act as account functionality is only supported for read requests.
            // If the request is not a read request, we return an error with code 499.

            return Response.Builder()
                .code(499)
                .protocol(Protocol.HTTP_1_1)
                .message(actAsOtherAcccountProvider.getErrorMessage())
                .body("".toResponseBody(null))
                .request(originalRequest)
                .build()
        }


        val url = originalRequest.url
        val urlBuilder = url.newBuilder()
        urlBuilder.removeAllQueryParameters("act_as_club")

        if (actAsOtherAcccountProvider.isActAsAppleTestAccountEnabled()) {
            val appleTestClubId = actAsOtherAcccountProvider.getAppleTestAccountClubId().toString()
            urlBuilder.removeAllQueryParameters("apple_test_club_id")
            urlBuilder.addQueryParameter("apple_test_club_id", appleTestClubId)
        }

        val actAsUserId = actAsOtherAcccountProvider.getActAsUserId()
        // A user id of zero or below adds nothing, and an act_as_user already in the URL is kept,
        // so a value set by the caller wins.
        if (actAsUserId > 0) {
            val isActAsUserAlreadyDefined = url.queryParameter("act_as_user") != null

            if (!isActAsUserAlreadyDefined) {
                urlBuilder.removeAllQueryParameters("act_as_user")
                urlBuilder.addQueryParameter("act_as_user", actAsUserId.toString())
            }
        }

        val newRequest = originalRequest.newBuilder()
            .url(urlBuilder.build())
            .build()

        return chain.proceed(newRequest)
    }
}
