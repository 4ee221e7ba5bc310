package velrato.android.ui.activity.presentation.widget.video.activity.presenter

import javax.inject.Inject

/**
 * The channel between the activity player and the video view that shows its activity; the player
 * holds it while nothing is sent on it yet.
 */
class ActivityPlayerViewBus @Inject constructor()
