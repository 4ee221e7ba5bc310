package velrato.android.common.domain.api.usersettings.client

import retrofit2.Response
import retrofit2.http.GET
import velrato.android.common.domain.api.usersettings.jsonmodel.UserSettingsJsonModel

/**
 * Body of the settings call; a null result is read by the requester as settings never made.
 */
class UserSettingsResponse(val result: UserSettingsJsonModel?)

/**
 * Retrofit endpoints of the platform API for user settings; its callers add the calls they make.
 */
interface UserSettingsApiClient {

    /** The signed-in user's settings, one document. */
    @GET("v1/user/current/settings")
    suspend fun getSettings(): Response<UserSettingsResponse>
}
