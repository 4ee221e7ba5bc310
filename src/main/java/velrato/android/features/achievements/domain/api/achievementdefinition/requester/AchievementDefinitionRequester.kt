/*
 * Calls the definitions endpoint and maps its JSON to domain definitions. Both fields must be set
 * before getAll; they are either injected or set by hand by the achievements component.
 */
package velrato.android.features.achievements.domain.api.achievementdefinition.requester

import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.V0ApiRepository
import velrato.android.features.achievements.domain.api.client.AchievementApiClient
import velrato.android.features.achievements.domain.model.achievementdefinition.AchievementDefinition
import velrato.android.features.achievements.domain.model.achievementdefinition.AchievementDefinitionMapper
import javax.inject.Inject

/**
 * Downloads the achievements the platform awards.
 */
class AchievementDefinitionRequester @Inject constructor() {

    @Inject lateinit var achievementDefinitionMapper: AchievementDefinitionMapper
    @Inject lateinit var retrofitApiClient: RetrofitApiClient

    /** Every definition; a refused request throws with the server's status. */
    suspend fun getAll(): List<AchievementDefinition> {
        // The Retrofit service is created anew on every call, from the client's authenticated,
        // versioned Retrofit instance.
        val response = retrofitApiClient.getRetrofitClientAuthVersioned().create(AchievementApiClient::class.java)
            .getAchievementDefinitions()
        // Retrofit gives no body for an error status, so a 401 throws with 401 and its message; a
        // success without a result throws with the success code.
        val result = response.body()?.result
            ?: throw V0ApiRepository.VirtuagymApiException(response.code(), response.message())
        // Mapping happens only after a result exists, so an empty list gives an empty list.
        return achievementDefinitionMapper.fromJsonModels(result)
    }
}
