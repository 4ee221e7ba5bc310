/*
 * Receives playback progress from a Cast RemoteMediaClient and passes the position in milliseconds
 * to the VideoWorkoutDetailActivity presenter. The reported duration is not forwarded.
 */
package app.vod.detail;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import velrato.android.features.vod.presentation.screen.detail.view.VideoWorkoutDetailActivity;

public final class VideoWorkoutProgressListener implements RemoteMediaClient.ProgressListener {
    public final VideoWorkoutDetailActivity activity;

    public VideoWorkoutProgressListener(VideoWorkoutDetailActivity videoWorkoutDetailActivity) {
        this.activity = videoWorkoutDetailActivity;
    }

    @Override
    public final void onProgressUpdated(long progressMs, long durationMs) {
        VideoWorkoutDetailActivity videoWorkoutDetailActivity = this.activity;
        VideoWorkoutDetailActivity.Companion companion = VideoWorkoutDetailActivity.Companion;
        // The cast to int keeps positions up to 2,147,483,647 ms, about 24.8 days.
        videoWorkoutDetailActivity.getPresenter().onRemoteProgressUpdated((int) progressMs);
    }
}
