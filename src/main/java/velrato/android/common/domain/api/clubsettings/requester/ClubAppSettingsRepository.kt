/*
 * Downloads the club's app settings through the suspending Retrofit call and maps them into the
 * domain model for that club.
 */
package velrato.android.common.domain.api.clubsettings.requester

import kotlinx.coroutines.runBlocking
import rx.Single
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.bodyOrThrow
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.clubsettings.jsonmodel.ClubAppSettingsJsonModel
import velrato.android.common.domain.model.club.appsettings.ClubAppSettings
import velrato.android.common.domain.model.club.appsettings.ClubAppSettingsMapper

/**
 * Downloads the custom home screen of the user's club.
 */
class ClubAppSettingsRepository(private val retrofitApiClient: RetrofitApiClient, private val mapper: ClubAppSettingsMapper) {

    /**
     * Nothing is requested until subscription; an error status fails the Single through
     * bodyOrThrow.
     */
    fun downloadClubAppSettings(): Single<ClubAppSettings> = Single.fromCallable {
        // The club id is read once, so the request and the mapper use the same club.
        val clubId = UserDetails.getClubId()
        val response = runBlocking { retrofitApiClient.clubAppSettingsApiClient.getClubAppSettings(clubId) }.bodyOrThrow()
        // A null result is mapped as an all-default model with no home screen and no tiles.
        mapper.fromJsonModel(response.result ?: ClubAppSettingsJsonModel(), clubId)
    }
}
