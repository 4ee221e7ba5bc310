package velrato.android.common.domain.api.club.repository

import kotlinx.coroutines.runBlocking
import rx.Single
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.bodyOrThrow
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.club.IClubRequester
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.club.ClubMapper
import javax.inject.Inject

/**
 * Downloads the user's clubs from the platform API, each with its features and subscribed content.
 */
open class ClubRequesterRepository @Inject constructor() : IClubRequester {

    @Inject lateinit var clubMapper: ClubMapper
    @Inject lateinit var retrofitApiClient: RetrofitApiClient
    @Inject lateinit var userDetails: UserDetails

    /** The request is made on subscription; an error status fails the single with the server's answer. */
    override fun requestClubs(): Single<List<Club>> = Single.fromCallable {
        val response = runBlocking { retrofitApiClient.clubApiRequestClient.getClubs() }.bodyOrThrow()
        clubMapper.fromJsonModels(response.result.orEmpty())
    }
}
