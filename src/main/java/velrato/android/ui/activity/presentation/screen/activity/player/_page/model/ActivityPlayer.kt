package velrato.android.ui.activity.presentation.screen.activity.player._page.model

/**
 * Plays one kind of playlist item (a strength set, a cardio activity, a rest).
 */
interface ActivityPlayer {
    fun pause()
    fun stop()
    fun reset()
}
