package velrato.android.virtuagym.domain.api.account.client

import retrofit2.Response
import retrofit2.http.DELETE

/** The platform API's account of the signed-in user. */
interface AccountApiClient {

    /** Deletes the account with its data; its sign-ins end. */
    @DELETE("v1/user/current")
    suspend fun deleteAccount(): Response<Unit>
}
