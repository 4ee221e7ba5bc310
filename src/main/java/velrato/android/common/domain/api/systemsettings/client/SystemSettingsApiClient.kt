package velrato.android.common.domain.api.systemsettings.client

import retrofit2.Response
import retrofit2.http.GET
import velrato.android.common.domain.api.systemsettings.response.SystemSettingsGetResponse

/**
 * The platform's settings that switch features on for every user.
 */
interface SystemSettingsApiClient {

    /**
     * No path parameter: the settings are global, not tied to the signed-in user.
     */
    @GET("v1/system/settings")
    suspend fun getSystemSettings(): Response<SystemSettingsGetResponse>
}
