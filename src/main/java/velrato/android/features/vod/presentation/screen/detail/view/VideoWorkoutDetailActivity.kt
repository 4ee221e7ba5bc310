/*
 * Screen for one stored video, built in code from a toolbar and a horizontal progress bar. It asks
 * the presenter to load the video by the id in its intent and shows the title once the video is
 * found. While resumed, it registers a progress listener with the current cast session's media
 * client, and showProgress fills the bar.
 */
package velrato.android.features.vod.presentation.screen.detail.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import app.vod.detail.VideoWorkoutProgressListener
import com.google.android.gms.cast.framework.CastContext
import velrato.android.features.vod.domain.api.jsonmodel.VideoJsonModel
import velrato.android.features.vod.presentation.screen.detail.presenter.VideoWorkoutDetailPresenter
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity

/**
 * An on-demand video (the stored video `extra_video_id`): its title and, while it plays on a
 * cast device, how far it has played.
 */
class VideoWorkoutDetailActivity : FitnessBaseActivity(), VideoWorkoutDetailPresenter.View {

    val presenter = VideoWorkoutDetailPresenter()
    val progressListener = VideoWorkoutProgressListener(this)

    lateinit var toolbar: Toolbar
    lateinit var progressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbar = Toolbar(this)
        progressBar = ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(toolbar)
            addView(progressBar)
        })
        displayCancel(toolbar)
        presenter.view = this
        // A missing extra gives id 0. That loads only if a video with id 0 is stored; otherwise
        // the title stays unset.
        presenter.load(intent.getIntExtra(EXTRA_VIDEO_ID, 0))
    }

    override fun onResume() {
        super.onResume()
        // The cast device reports the playing position once a second while a cast session runs.
        remoteMediaClient()?.addProgressListener(progressListener, 1000)
    }

    override fun onPause() {
        // The listener is removed before super.onPause. The client is looked up anew each time, so
        // a cast session that starts while the screen is open is only listened to after the next
        // resume.
        remoteMediaClient()?.removeProgressListener(progressListener)
        super.onPause()
    }

    /**
     * Null when cast is unavailable or no cast session runs, and then no listener is added or
     * removed.
     */
    private fun remoteMediaClient() = CastContext.getSharedInstance()?.sessionManager?.currentCastSession?.remoteMediaClient

    override fun showVideo(video: VideoJsonModel) {
        toolbar.title = video.title
    }

    override fun showProgress(progressMs: Int, durationMs: Int) {
        // The max is set before the progress so the progress is not clamped to the old max. For
        // example, a 1800 s video gives a max of 1800000 ms.
        progressBar.max = durationMs
        progressBar.progress = progressMs
    }

    companion object {
        const val EXTRA_VIDEO_ID = "extra_video_id"

        /**
         * Builds the intent that puts the video id where onCreate reads it.
         */
        fun createIntent(context: Context, videoId: Int): Intent =
            Intent(context, VideoWorkoutDetailActivity::class.java).putExtra(EXTRA_VIDEO_ID, videoId)
    }
}
