package velrato.android.features.vod.domain.api

import retrofit2.Response
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.V0ApiRepository
import velrato.android.features.vod.domain.api.client.VideoOnDemandApiClient
import velrato.android.features.vod.domain.api.jsonmodel.CategoryJsonModel
import velrato.android.features.vod.domain.api.jsonmodel.DifficultyJsonModel
import velrato.android.features.vod.domain.api.jsonmodel.VideoJsonModel
import velrato.android.networking.factory.OkHttpClientFactory

/**
 * Reads the video-on-demand content from the video service (through the `server_url` setting
 * when it is set, else the service's own host). A refused call fails.
 */
class VideoOnDemandRequester {

    /**
     * Built on first use, so this instance reads the server_url setting only once.
     */
    private val apiClient: VideoOnDemandApiClient by lazy { createApiClient() }

    suspend fun getVideos(): List<VideoJsonModel> = read(apiClient.getVideos())

    suspend fun getCategories(): List<CategoryJsonModel> = read(apiClient.getCategories())

    suspend fun getDifficulties(): List<DifficultyJsonModel> = read(apiClient.getDifficulties())

    /**
     * A refused call, or a successful one with no body, throws with the HTTP code and message.
     */
    private fun <T> read(response: Response<List<T>>): List<T> =
        response.body().takeIf { response.isSuccessful } ?: throw V0ApiRepository.VirtuagymApiException(response.code(), response.message())

    companion object {
        /** The video service's client (index 25 of app.lazyinit.DefaultFunction, its only code). */
        fun createApiClient(): VideoOnDemandApiClient {
            // A server_url that is set must end in "/", so that "fod/v2/" joins as a path segment.
            val baseUrl = VelratoAppBase.prefs.getString("server_url")?.let { it + "fod/v2/" } ?: "https://eapi.fod247.io/v2/"
            return OkHttpClientFactory.createRetrofit(baseUrl).create(VideoOnDemandApiClient::class.java)
        }
    }
}
