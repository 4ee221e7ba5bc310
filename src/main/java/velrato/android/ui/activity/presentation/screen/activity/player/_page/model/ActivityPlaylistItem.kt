package velrato.android.ui.activity.presentation.screen.activity.player._page.model

/**
 * One step of the activity player's playlist. Once played ([setSelected]) it is done, and the
 * player moves past it.
 */
abstract class ActivityPlaylistItem {

    var isPlayed: Boolean = false
        private set

    /**
     * Subclasses may add ways to be done; a cardio item also counts as done when completed.
     */
    open val isDone: Boolean
        get() = isPlayed

    /**
     * Passing false makes the item not played again.
     */
    fun setSelected(selected: Boolean) {
        isPlayed = selected
    }
}
