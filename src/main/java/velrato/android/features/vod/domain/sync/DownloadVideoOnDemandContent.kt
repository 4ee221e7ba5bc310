package velrato.android.features.vod.domain.sync

import velrato.android.features.vod.domain.api.VideoOnDemandRequester
import velrato.android.features.vod.domain.db.VideoOnDemandDataMapper
import javax.inject.Inject

/**
 * Downloads the video-on-demand content (categories, difficulties, videos) and stores it over
 * what was stored; nothing is replaced unless every part came down.
 */
class DownloadVideoOnDemandContent @Inject constructor() {

    @Inject lateinit var videoOnDemandRequester: VideoOnDemandRequester
    @Inject lateinit var videoOnDemandDataMapper: VideoOnDemandDataMapper

    /** Gives how many videos were stored. */
    suspend fun download(): Int {
        // All three downloads finish before anything is stored, so a failed call throws here and
        // leaves the stored options and videos as they were.
        val categories = videoOnDemandRequester.getCategories()
        val difficulties = videoOnDemandRequester.getDifficulties()
        val videos = videoOnDemandRequester.getVideos()
        // The options are saved before the videos are replaced.
        videoOnDemandDataMapper.saveOptions(categories, difficulties)
        return videoOnDemandDataMapper.replaceVideos(videos)
    }
}
