/*
 * Retrofit interface behind the video requester. Each call returns the raw Response, so the caller
 * checks for success itself.
 */
package velrato.android.features.vod.domain.api.client

import retrofit2.Response
import retrofit2.http.GET
import velrato.android.features.vod.domain.api.jsonmodel.CategoryJsonModel
import velrato.android.features.vod.domain.api.jsonmodel.DifficultyJsonModel
import velrato.android.features.vod.domain.api.jsonmodel.VideoJsonModel

/**
 * Retrofit endpoints of the video-on-demand service.
 */
interface VideoOnDemandApiClient {

    /**
     * Paths are relative to the base URL the client was built with, so videos resolves under that
     * URL.
     */
    @GET("videos")
    suspend fun getVideos(): Response<List<VideoJsonModel>>

    @GET("categories")
    suspend fun getCategories(): Response<List<CategoryJsonModel>>

    @GET("difficulties")
    suspend fun getDifficulties(): Response<List<DifficultyJsonModel>>
}
