/*
 * Retrofit interface for the token endpoint, relative to the auth base URL. Returning Response
 * keeps HTTP error codes visible to the caller instead of throwing.
 */
package velrato.android.networking.api.auth

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import velrato.android.networking.api.response.KeyCloakTokenResponse

/**
 * The token service (an OpenID Connect token endpoint).
 */
interface AuthV3ApiClient {

    /**
     * The fields are sent form-encoded, and Retrofit leaves a null code out of the body.
     */
    @FormUrlEncoded
    @POST("protocol/openid-connect/token")
    suspend fun getToken(
        @Field("username") username: String,
        @Field("password") password: String,
        @Field("scope") scope: String,
        @Field("client_id") clientId: String,
        @Field("grant_type") grantType: String,
        @Field("code") code: String?
    ): Response<KeyCloakTokenResponse>
}
