package velrato.android.ui.activity.presentation.screen.activity.player._page.model

/**
 * Plays one kind of playlist item (a strength set, a cardio activity, a rest).
 */
interface ActivityPlayer {
    fun pause()
    fun stop()
    fun reset()

    /** Told when a player's item has run to its end. */
    interface OnActivityFinishedListener {
        // The empty default lets a listener leave it out.
        fun onActivityFinished() {}
    }
}
