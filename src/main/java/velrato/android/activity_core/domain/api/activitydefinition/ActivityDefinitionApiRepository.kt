/*
 * Each public method hands its endpoint call to download. download awaits the response, unwraps
 * the body with bodyOrThrow, maps the list and wraps it in ApiResult. Callers pass the since time
 * themselves and must branch on Success or Error.
 */
package velrato.android.activity_core.domain.api.activitydefinition

import retrofit2.Response
import velrato.android.activity_core.domain.api.ActivityCoreApiClient
import velrato.android.activity_core.domain.api.activitydefinition.response.ActivityDefinitionsGetResponse
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper
import velrato.android.common.data.api.bodyOrThrow
import velrato.android.common.domain.api.ApiResult
import javax.inject.Inject

/**
 * Downloads activity definitions changed since a time (seconds): the clubs', the platform's and
 * the user's own. A failed request gives an [ApiResult.Error].
 */
class ActivityDefinitionApiRepository @Inject constructor() {

    @Inject lateinit var activityDefinitionMapper: ActivityDefinitionMapper
    @Inject lateinit var activityCoreApiClient: ActivityCoreApiClient

    suspend fun getClub(since: Long) = download { activityCoreApiClient.activityDefinitionApiClient.getClub(since) }

    suspend fun getMine(since: Long) = download { activityCoreApiClient.activityDefinitionApiClient.getMine(since) }

    suspend fun getPlatform(since: Long) = download { activityCoreApiClient.activityDefinitionApiClient.getPlatform(since) }

    /**
     * Anything the request, bodyOrThrow or the mapper throws as an Exception becomes an Error
     * instead of propagating.
     */
    private suspend fun download(request: suspend () -> Response<ActivityDefinitionsGetResponse>): ApiResult<List<ActivityDefinition>> =
        try {
            // A missing result list becomes an empty list, so a successful download with no
            // changes gives Success(emptyList()).
            ApiResult.Success(activityDefinitionMapper.fromJsonModels(request().bodyOrThrow().result.orEmpty()))
        } catch (e: Exception) {
            ApiResult.Error(e)
        }
}
