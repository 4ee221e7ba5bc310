package velrato.android.ui.activity.presentation.screen.activity.player._page.model

import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.domain.conversion.Duration
import java.util.concurrent.TimeUnit

/**
 * A cardio activity, played for its duration; [remainingDuration] is what is left of it.
 */
class CardioActivityPlaylistItem(val activityInfo: ActivityInfo) : ActivityPlaylistItem() {

    /**
     * An activity without a duration gives 0 s.
     */
    val totalDuration: Duration = Duration(activityInfo.activity?.duration?.inSeconds() ?: 0, TimeUnit.SECONDS)

    var remainingDuration: Duration = totalDuration

    var isCompleted: Boolean = false
        private set

    /**
     * Done once run out or once played, whichever comes first.
     */
    override val isDone: Boolean
        get() = isCompleted || isPlayed

    /** What is left to play, in milliseconds. */
    val duration: Int
        get() = (remainingDuration.inSeconds() * 1000).toInt()

    /**
     * Passing false undoes completion, but a played item still counts as done.
     */
    fun markCompleted(completed: Boolean) {
        isCompleted = completed
    }
}
