package velrato.android.ui.activity.presentation.screen.activity.player._page.model

/**
 * The steps the player goes through, in order; [index] is the one playing.
 */
class ActivityPlaylist(val items: List<ActivityPlaylistItem>) {

    var index: Int = 0

    /**
     * Throws IndexOutOfBoundsException for an empty playlist or an index past the end; nothing
     * checks index when it is set.
     */
    fun currentItem(): ActivityPlaylistItem = items[index]
}
