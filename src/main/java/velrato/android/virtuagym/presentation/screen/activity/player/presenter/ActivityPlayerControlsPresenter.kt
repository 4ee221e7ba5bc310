/*
 * Drives the player's controls for one playlist. bindView hands the playlist to the controller,
 * takes its current item and starts collecting the controller's player bus on the main thread.
 * unbindView stops the current player and cancels that collection. Play/pause and skip go straight
 * to the controller, and the bus then reports each playlist move back: the presenter marks whether
 * a skip caused it, passes the change on and starts playback again. bindView must run before any
 * other call, since view is lateinit.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.presenter

import android.util.Pair
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlayerBus
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlaylist
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlaylistItem
import velrato.android.virtuagym.presentation.screen.activity.player.model.ActivityPlayerController
import javax.inject.Inject

/**
 * The player's controls: play and pause the current item, skip to the next one. Each move of the
 * playlist (the controller's `playlistItemChanged`) is shown through [PlaylistItemChangeCallback],
 * which makes the new item the current one; the next item then plays.
 */
class ActivityPlayerControlsPresenter @Inject constructor() {

    @Inject
    lateinit var controller: ActivityPlayerController

    /**
     * Set only by bindView, so a bus event that reaches view before binding finds it
     * uninitialized.
     */
    lateinit var view: View

    var currentItem: ActivityPlaylistItem? = null
        private set

    /**
     * Set by onSkipClicked and consumed by the next playlistItemChanged event, so only the move a
     * skip caused is reported as one.
     */
    private var skipping = false
    private var scope: CoroutineScope? = null

    interface View {
        fun setLoading(loading: Boolean)
        fun showItemChange(previous: ActivityPlaylistItem, next: ActivityPlaylistItem, index: Int)
        fun showPlaylistFinished()
    }

    fun bindView(view: View, playlist: ActivityPlaylist) {
        this.view = view
        controller.playlist = playlist
        currentItem = playlist.currentItem()
        // Main.immediate runs the collector on the main thread without reposting when it is
        // already there. SupervisorJob keeps one failed child from cancelling the whole scope.
        scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate).also {
            it.launch { controller.playerBus.events.collect(::onPlayerEvent) }
        }
    }

    fun unbindView() {
        controller.currentPlayer?.stop()
        scope?.cancel()
    }

    private fun onPlayerEvent(event: ActivityPlayerBus.Event) {
        when (event.key) {
            ActivityPlayerBus.playlistItemChanged -> {
                @Suppress("UNCHECKED_CAST")
                val change = event.value as Pair<ActivityPlaylistItem, ActivityPlaylistItem>
                // Read, then cleared, so any later move that no skip caused is reported with
                // false.
                val fromSkip = skipping
                skipping = false
                PlaylistItemChangeCallback(this, change.first, change.second, controller.playlist.index).invoke(fromSkip)
                // Playback starts again after every change, whether a skip caused it or not.
                controller.startPlayback()
            }
            ActivityPlayerBus.playlistFinished -> view.showPlaylistFinished()
        }
    }

    /** Plays the current item, or pauses it while it plays. */
    fun onPlayPauseClicked() {
        // Pausing clears isActive here, so the next click takes the else branch and starts
        // playback again.
        if (controller.isActive) {
            controller.currentPlayer?.pause()
            controller.isActive = false
        } else {
            controller.startPlayback()
        }
    }

    fun onSkipClicked() {
        skipping = true
        controller.moveToNext()
    }

    fun updateCurrentItem(item: ActivityPlaylistItem) {
        currentItem = item
    }
}
