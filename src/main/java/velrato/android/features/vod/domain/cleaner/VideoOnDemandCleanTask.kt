/*
 * Clean task that empties the stored video-on-demand content through the data mapper.
 */
package velrato.android.features.vod.domain.cleaner

import velrato.android.common.domain.cleaner.task.CleanTask
import velrato.android.features.vod.domain.db.VideoOnDemandDataMapper
import javax.inject.Inject

/**
 * Deletes the video-on-demand content kept on the device.
 */
class VideoOnDemandCleanTask @Inject constructor() : CleanTask {

    @Inject
    lateinit var videoOnDemandDataMapper: VideoOnDemandDataMapper

    override suspend fun clean() {
        // Removes both the options kept in the preferences and the video rows.
        videoOnDemandDataMapper.deleteAll()
    }
}
