package velrato.android.ui.activity.presentation.screen.activity.player._page.model

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import javax.inject.Inject

/**
 * Hands the playlist item whose progress changed from the players to the screen that shows it.
 */
class ActivityPlayerBus @Inject constructor() {

    private val updates = MutableSharedFlow<ActivityPlaylistItem>(replay = 1, extraBufferCapacity = 64)

    val playlistItemUpdates: SharedFlow<ActivityPlaylistItem> = updates

    fun set(item: ActivityPlaylistItem) {
        updates.tryEmit(item)
    }
}
