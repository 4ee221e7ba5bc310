/*
 * Fetches the current user over Retrofit, blocking inside an Rx Single, and maps the JSON profile
 * to the app's User. An exception from bodyOrThrow, or a body with no profile, reaches the
 * subscriber as an error.
 */
package velrato.android.common.domain.api.user.requester

import kotlinx.coroutines.runBlocking
import rx.Single
import velrato.android.common.data.AppPackage
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.bodyOrThrow
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.http.HttpResponse
import velrato.android.common.domain.model.user.User
import velrato.android.common.domain.model.user.UserMapper
import javax.inject.Inject

/**
 * Downloads the signed-in user's profile from the platform API.
 */
open class UserRequesterRepository @Inject constructor() : IUserRequester {

    @Inject lateinit var userMapper: UserMapper
    @Inject lateinit var retrofitApiClient: RetrofitApiClient
    @Inject lateinit var appPackage: AppPackage

    override fun requestUser(): Single<User> = Single.fromCallable {
        // runBlocking holds the subscribing thread until the suspend call returns, so this must be
        // subscribed off the main thread.
        val response = runBlocking { retrofitApiClient.userCurrentApiClient.getUser() }
        val user = response.bodyOrThrow().result
            ?: throw HttpError(HttpResponse(response.code(), "No profile", "", response.raw().request.url.toString(), "GET"))
        userMapper.fromJsonModel(user)
    }
}
