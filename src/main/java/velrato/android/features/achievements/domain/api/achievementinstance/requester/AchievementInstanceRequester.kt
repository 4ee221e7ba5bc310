/*
 * Calls the earned-achievements endpoint and maps its JSON to domain instances. Both fields must
 * be set before getAll; they are either injected or set by hand by the achievements component.
 */
package velrato.android.features.achievements.domain.api.achievementinstance.requester

import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.V0ApiRepository
import velrato.android.features.achievements.domain.api.client.AchievementApiClient
import velrato.android.features.achievements.domain.model.achievementinstance.AchievementInstance
import velrato.android.features.achievements.domain.model.achievementinstance.AchievementInstanceMapper
import javax.inject.Inject

/**
 * Downloads the achievements the signed-in user has earned.
 */
class AchievementInstanceRequester @Inject constructor() {

    @Inject lateinit var achievementInstanceMapper: AchievementInstanceMapper
    @Inject lateinit var retrofitApiClient: RetrofitApiClient

    /** Every earned achievement; a refused request throws with the server's status. */
    suspend fun getAll(): List<AchievementInstance> {
        // The Retrofit service is created anew on every call, from the client's authenticated,
        // versioned Retrofit instance.
        val response = retrofitApiClient.getRetrofitClientAuthVersioned().create(AchievementApiClient::class.java)
            .getAchievementInstances()
        // Retrofit gives no body for an error status, so a 401 throws with 401 and its message; a
        // success without a result throws with the success code.
        val result = response.body()?.result
            ?: throw V0ApiRepository.VirtuagymApiException(response.code(), response.message())
        // Mapping happens only after a result exists, so an empty list gives an empty list.
        return achievementInstanceMapper.fromJsonModels(result)
    }
}
