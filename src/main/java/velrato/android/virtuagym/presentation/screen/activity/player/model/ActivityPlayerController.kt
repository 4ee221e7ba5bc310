/*
 * Drives playback through an activity playlist by choosing one of four injected players for the
 * current item, starting its countdown and publishing events on the player bus. `startPlayback`
 * needs `playlist` assigned first; it calls `selectPlayer` and then configures whichever player
 * was picked. `moveToNext` stops playback, advances `playlist.index` past done items and announces
 * either the item change or the end of the playlist. `currentPlayer` and `isActive` carry state
 * between these calls.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.model

import android.util.Pair
import app.splash.SplashAccessAction
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlayer
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlayerBus
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlaylist
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlaylistItem
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityRestPlayer
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityRestPlaylistItem
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.CardioActivityPlayer
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.CardioActivityPlaylistItem
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.StrengthActivityPlaylistItem
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.StrengthRepSetActivityPlayer
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.StrengthTimeSetActivityPlayer
import velrato.android.ui.activity.presentation.screen.activity.player.model.audio.ActivityAudioPlayer
import velrato.android.ui.activity.presentation.widget.video.activity.presenter.ActivityPlayerViewBus
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject

class ActivityPlayerController @Inject constructor() {
    @Inject
    lateinit var strengthRepSetActivityPlayer: StrengthRepSetActivityPlayer
    @Inject
    lateinit var strengthTimeSetActivityPlayer: StrengthTimeSetActivityPlayer
    @Inject
    lateinit var cardioActivityPlayer: CardioActivityPlayer
    @Inject
    lateinit var activityRestPlayer: ActivityRestPlayer
    @Inject
    lateinit var audioPlayer: ActivityAudioPlayer
    @Inject
    lateinit var playerBus: ActivityPlayerBus
    @Inject
    lateinit var playerViewBus: ActivityPlayerViewBus

    /**
     * Must be assigned before any method runs, since reading an unset lateinit property throws
     * UninitializedPropertyAccessException.
     */
    lateinit var playlist: ActivityPlaylist
    var currentPlayer: ActivityPlayer? = null
    /**
     * False from the start of `moveToNext` until `startPlayback` has configured the next player.
     */
    var isActive: Boolean = false
    /**
     * Within this class it is only ever reset to false, by `startPlayback`.
     */
    val pendingTransition = AtomicBoolean(false)

    fun moveToNext() {
        isActive = false
        audioPlayer.playEndSignal()

        val previous = playlist.currentItem()
        previous.setSelected(true)

        // The scan begins at the current index itself and moves forward over items whose `isDone`
        // is true.
        var newIndex = playlist.index
        while (newIndex < playlist.items.size) {
            val item = playlist.items[newIndex]
            if (item.isDone) {
                newIndex++
                continue
            }

            // A rest item is never followed directly by another rest item
            val playlistItem = playlist.currentItem()
            // The comparison is against the current item, which stays fixed during the loop.
            // Example: current rest at 3, undone rest at 4, strength at 5 → index 4 is passed over
            // and 5 becomes current.
            val isRestToRest = playlistItem is ActivityRestPlaylistItem && item is ActivityRestPlaylistItem
            if (!isRestToRest) {
                playlist.index = newIndex
                val nextItem = playlist.currentItem()
                selectPlayer(nextItem)

                // Listeners receive the old and new items together as an `android.util.Pair`.
                playerBus.publish(ActivityPlayerBus.playlistItemChanged, Pair(previous, nextItem), null)
                return
            }

            newIndex++
        }

        // Reached when every remaining item is done or is a rest following the current rest;
        // `playlist.index` is left unchanged.
        playerBus.publish(ActivityPlayerBus.playlistFinished, Unit, null)
    }

    fun startPlayback() {
        val currentItem = playlist.currentItem()
        selectPlayer(currentItem)

        // The value returned by `getAndSet` is ignored; only the reset to false matters.
        pendingTransition.getAndSet(false)

        val player = currentPlayer
        if (player is StrengthRepSetActivityPlayer) {
            // The cast holds only if `selectPlayer` picked a player matching the item type;
            // otherwise it throws ClassCastException.
            val strengthItem = currentItem as StrengthActivityPlaylistItem
            player.currentPlaylistItem = strengthItem
            player.playerBus.publish(ActivityPlayerBus.setIndexChanged, strengthItem.setIndex, null)
            player.playerBus.publish(ActivityPlayerBus.strengthItemStarted, player.currentPlaylistItem, null)
            // The countdown takes milliseconds, so a `secondsPerRep` of 3 gives 3000.
            player.countdown.play(strengthItem.secondsPerRep * 1000)
            player.audioPlayer.initSpeechEngine { SplashAccessAction(2).invoke() }
        } else if (player is StrengthTimeSetActivityPlayer) {
            val strengthItem = currentItem as StrengthActivityPlaylistItem
            player.currentPlaylistItem = strengthItem
            val setDurationSeconds = strengthItem.setDurationSeconds
            player.playerBus.publish(ActivityPlayerBus.setIndexChanged, strengthItem.setIndex, null)
            player.playerBus.publish(ActivityPlayerBus.strengthItemStarted, player.currentPlaylistItem, null)
            player.countdown.play(setDurationSeconds * 1000)
        } else if (player is CardioActivityPlayer) {
            val cardioItem = currentItem as CardioActivityPlaylistItem
            player.currentPlaylistItem = cardioItem
            player.playerBus.publish(ActivityPlayerBus.cardioItemStarted, cardioItem, null)
            // Unlike the other branches, `duration` is passed without multiplying by 1000.
            player.countdown.play(cardioItem.duration)
            player.audioPlayer.initSpeechEngine { SplashAccessAction(2).invoke() }
        } else if (player is ActivityRestPlayer) {
            val restItem = currentItem as ActivityRestPlaylistItem
            player.currentPlaylistItem = restItem
            player.playerBus.publish(ActivityPlayerBus.restItemStarted, restItem, null)
            player.countdown
                    .play(restItem.restDurationSeconds * 1000)
            // Rest playback initialises speech with an empty callback, unlike the strength-rep and
            // cardio branches.
            player.audioPlayer.initSpeechEngine {}
        }

        isActive = true
    }

    fun selectPlayer(item: ActivityPlaylistItem?) {
        // The outgoing player is reset before the new one is chosen. If no branch matches (a null
        // item or an unhandled set type), `currentPlayer` keeps pointing at that reset player.
        currentPlayer?.reset()

        if (item is StrengthActivityPlaylistItem) {
            // Throws NullPointerException when `activityData.activity` is null.
            when (item.activityData.activity!!.setType) {
                SetType.REPS -> currentPlayer = strengthRepSetActivityPlayer
                SetType.SECONDS -> currentPlayer = strengthTimeSetActivityPlayer
                else -> {}
            }
        } else if (item is CardioActivityPlaylistItem) {
            currentPlayer = cardioActivityPlayer
        } else if (item is ActivityRestPlaylistItem) {
            // Each selection of the rest player replaces its listener with an empty one, dropping
            // any listener set earlier.
            activityRestPlayer.onActivityFinishedListener =
                    object : ActivityPlayer.OnActivityFinishedListener {}
            currentPlayer = activityRestPlayer
        }
    }
}
