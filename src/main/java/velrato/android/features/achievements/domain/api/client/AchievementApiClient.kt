package velrato.android.features.achievements.domain.api.client

import retrofit2.Response
import retrofit2.http.GET
import velrato.android.features.achievements.domain.api.achievementdefinition.jsonmodel.AchievementDefinitionsGetResponse
import velrato.android.features.achievements.domain.api.achievementinstance.jsonmodel.AchievementInstancesGetResponse

/**
 * Retrofit endpoints of the platform API for achievements.
 */
interface AchievementApiClient {

    /** Every achievement the platform awards. */
    @GET("v1/achievement/definition")
    suspend fun getAchievementDefinitions(): Response<AchievementDefinitionsGetResponse>

    /** The achievements the signed-in user has earned. */
    @GET("v1/achievement/instance")
    suspend fun getAchievementInstances(): Response<AchievementInstancesGetResponse>
}
