package velrato.android.common.domain.api.usersettings.requester

import velrato.android.common.data.api.ApiClient
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.bodyOrThrow
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.usersettings.jsonmodel.UserSettingsJsonModel
import velrato.android.common.domain.model.usersettings.UserSettings
import velrato.android.common.domain.model.usersettings.UserSettingsMapper
import javax.inject.Inject

/**
 * Downloads the signed-in user's settings from the platform API.
 */
class UserSettingsRequester @Inject constructor() {

    @Inject
    lateinit var apiClient: ApiClient

    /**
     * Given an empty model when the server sends no result, so every field maps from null.
     */
    @Inject
    lateinit var mapper: UserSettingsMapper

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Source of the settings endpoint that getUserSettings calls.
     */
    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient

    /** The stored settings ({} for a user who made none); an error status throws. */
    suspend fun getUserSettings(): UserSettings =
        mapper.fromJsonModel(retrofitApiClient.userSettingsApiClient.getSettings().bodyOrThrow().result ?: UserSettingsJsonModel())
}
