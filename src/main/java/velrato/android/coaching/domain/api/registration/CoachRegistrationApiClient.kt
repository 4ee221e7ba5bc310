package velrato.android.coaching.domain.api.registration

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import velrato.android.common.data.api.jsonModel.JsonModel

/** Registers the signed-in user as a new coach. */
interface CoachRegistrationApiClient {

    /**
     * Returns a Call rather than suspending, so the caller chooses whether to execute or enqueue
     * it.
     */
    @POST("v1/coach/registration")
    fun register(@Body registration: CoachRegistrationJsonModel): Call<CoachRegistrationResponse>
}

/** The new coach's basic info as the coach API takes it. */
data class CoachRegistrationJsonModel(val firstname: String, val lastname: String, val email: String, val phone: String) : JsonModel

/** The registration the server stored. */
class CoachRegistrationResponse(val result: CoachRegistrationJsonModel?)
