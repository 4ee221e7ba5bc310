package velrato.android.features.vod.presentation.screen.detail.presenter

import kotlinx.coroutines.launch
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.features.vod.domain.api.jsonmodel.VideoJsonModel
import velrato.android.features.vod.domain.db.VideoOnDemandDataMapper

/**
 * A stored on-demand video and how far it has played on the cast device.
 */
class VideoWorkoutDetailPresenter(private val videoOnDemandDataMapper: VideoOnDemandDataMapper = VideoOnDemandDataMapper()) :
    ScreenPresenter() {

    interface View {
        fun showVideo(video: VideoJsonModel)

        /** Shows the played part, [progressMs] of [durationMs]. */
        fun showProgress(progressMs: Int, durationMs: Int)
    }

    lateinit var view: View
    var video: VideoJsonModel? = null

    fun load(videoId: Int) {
        presenterScope.launch {
            // Until the load completes, or when no video has this id, video stays null and
            // progress updates are ignored.
            video = videoOnDemandDataMapper.getVideo(videoId)?.also { view.showVideo(it) }
        }
    }

    /** The cast device played the video up to [progressMs]. */
    fun onRemoteProgressUpdated(progressMs: Int) {
        // The video's length is kept in seconds.
        video?.let { view.showProgress(progressMs, it.duration * 1000) }
    }
}
