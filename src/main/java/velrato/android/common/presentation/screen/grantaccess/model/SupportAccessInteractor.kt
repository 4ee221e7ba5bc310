package velrato.android.common.presentation.screen.grantaccess.model

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import velrato.android.common.data.api.bodyOrThrow
import velrato.android.common.domain.api.BaseApiClient
import javax.inject.Inject

/** The platform API's support access grants: the support staff may act in the user's account until a grant ends. */
interface SupportAccessApiClient {
    /**
     * Lists every grant of the current user, including ended or revoked ones; getActiveGrant
     * filters them.
     */
    @GET("v1/user/current/support_access")
    suspend fun list(): Response<SupportAccessListResponse>

    @POST("v1/user/current/support_access")
    suspend fun grant(@Body grant: SupportAccessGrant): Response<SupportAccessResponse>

    /**
     * Ends the grant with this server id; the response body is read only to make an error status
     * throw.
     */
    @DELETE("v1/user/current/support_access/{id}")
    suspend fun revoke(@Path("id") id: Long): Response<SupportAccessListResponse>
}

/**
 * expires is in seconds since the epoch, not milliseconds; id is null on a grant not yet sent;
 * deleted is 0 while the grant stands.
 */
class SupportAccessGrant(val id: Long? = null, val expires: Long, val deleted: Int = 0)
class SupportAccessResponse(val result: SupportAccessGrant?)
class SupportAccessListResponse(val result: List<SupportAccessGrant>?)

/**
 * Grants the support staff access to the user's account for [GRANT_DAYS] days, tells until when a
 * grant runs and ends it early. An error status throws.
 */
class SupportAccessInteractor @Inject constructor() : BaseApiClient() {

    /**
     * Built on first use, so no Retrofit instance is made until a call runs.
     */
    private val client by lazy { monolithRetrofitFactory.createRetrofit().create(SupportAccessApiClient::class.java) }

    /** The running grant (not ended, not revoked), if any. */
    suspend fun getActiveGrant(now: Long = System.currentTimeMillis() / 1000): SupportAccessGrant? =
        client.list().bodyOrThrow().result.orEmpty().filter { it.deleted == 0 && it.expires > now }.maxByOrNull { it.expires }

    /**
     * With GRANT_DAYS 7 the grant ends 7 * 86 400 = 604 800 seconds after now. A response without
     * a result throws here.
     */
    suspend fun grantAccess(now: Long = System.currentTimeMillis() / 1000): SupportAccessGrant =
        client.grant(SupportAccessGrant(expires = now + GRANT_DAYS * 86_400)).bodyOrThrow().result!!

    suspend fun revokeAccess(grant: SupportAccessGrant) {
        // Only a grant carrying its server id, as those from the list or from grantAccess do, can
        // be revoked; a null id throws before any request.
        client.revoke(grant.id!!).bodyOrThrow()
    }

    companion object {
        const val GRANT_DAYS = 7L
    }
}
