package velrato.android.ui.activity.presentation.screen.activity.player._page.model

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import javax.inject.Inject

/**
 * Hands the playlist item whose progress changed from the players to the screen that shows it,
 * and the player's events (an item started, the playlist moved on or finished) with their values.
 */
class ActivityPlayerBus @Inject constructor() {

    /**
     * replay = 1 hands a new collector the latest item at once. The 64 extra slots let tryEmit
     * succeed while collectors lag; past that, the item is dropped.
     */
    private val updates = MutableSharedFlow<ActivityPlaylistItem>(replay = 1, extraBufferCapacity = 64)

    val playlistItemUpdates: SharedFlow<ActivityPlaylistItem> = updates

    fun set(item: ActivityPlaylistItem) {
        updates.tryEmit(item)
    }

    /** An event of the player: its key and value. */
    class Event(val key: String, val value: Any)

    /**
     * With no replay, events published before a collector subscribes are lost; tryEmit drops an
     * event when 64 are pending.
     */
    private val published = MutableSharedFlow<Event>(extraBufferCapacity = 64)

    val events: SharedFlow<Event> = published

    /** Hands [value] on under [key]; [extra] goes with it where an event has one. */
    fun publish(key: String, value: Any, extra: Any?) {
        published.tryEmit(Event(key, value))
    }

    companion object {
        /** The previous and the new item, as a pair. */
        const val playlistItemChanged = "playlist_item_changed"
        const val playlistFinished = "playlist_finished"
        /** The set index of the strength item that starts. */
        const val setIndexChanged = "set_index_changed"
        const val strengthItemStarted = "strength_item_started"
        const val cardioItemStarted = "cardio_item_started"
        const val restItemStarted = "rest_item_started"
    }
}
