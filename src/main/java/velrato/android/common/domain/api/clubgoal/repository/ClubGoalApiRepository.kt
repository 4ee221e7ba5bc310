/*
 * Wraps the suspending club goals call in an RxJava Single and returns the goals as the server
 * sent them.
 */
package velrato.android.common.domain.api.clubgoal.repository

import kotlinx.coroutines.runBlocking
import rx.Single
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.bodyOrThrow
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.clubgoal.jsonmodel.ClubGoalJsonModel
import velrato.android.common.domain.model.clubgoal.ClubGoalMapper
import javax.inject.Inject

/**
 * Downloads the training goals of the user's club.
 */
class ClubGoalApiRepository @Inject constructor() {

    @Inject lateinit var clubGoalMapper: ClubGoalMapper
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var retrofitApiClient: RetrofitApiClient

    /**
     * The result stays as JSON models; no mapping is applied here.
     */
    fun downloadClubGoals(): Single<List<ClubGoalJsonModel>> = Single.fromCallable {
        // The club id is read from UserDetails on subscription. An error status fails the Single
        // through bodyOrThrow, and a null result gives an empty list.
        runBlocking { retrofitApiClient.clubGoalApiClient.getClubGoals(UserDetails.getClubId()) }.bodyOrThrow().result.orEmpty()
    }
}
