package velrato.android.common.domain.api.userprivacy

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import velrato.android.common.data.api.bodyOrThrow
import velrato.android.common.domain.api.BaseApiClient
import velrato.android.common.domain.model.userprivacy.UserPrivacy
import javax.inject.Inject

/** The platform API's privacy settings of the signed-in user. */
interface UserPrivacyApiClient {
    @GET("v1/user/current/privacy_settings")
    suspend fun get(): Response<UserPrivacyResponse>

    @PUT("v1/user/current/privacy_settings")
    suspend fun put(@Body privacy: UserPrivacy): Response<UserPrivacyResponse>
}

/**
 * result may be null even on a success.
 */
class UserPrivacyResponse(val result: UserPrivacy?)

/** Reads and stores the user's privacy settings on the server; an error status throws. */
class UserPrivacyApiRepository @Inject constructor() : BaseApiClient() {

    /**
     * Built on first use from the base class's factory.
     */
    private val client by lazy { monolithRetrofitFactory.createRetrofit().create(UserPrivacyApiClient::class.java) }

    /**
     * An answer without settings gives default UserPrivacy values.
     */
    suspend fun getUserPrivacy(): UserPrivacy = client.get().bodyOrThrow().result ?: UserPrivacy()

    /**
     * When the answer has no settings, the ones sent are returned.
     */
    suspend fun updateUserPrivacy(privacy: UserPrivacy): UserPrivacy = client.put(privacy).bodyOrThrow().result ?: privacy
}
