package velrato.android.ui.activity.presentation.screen.activity.player._page.model

/**
 * One step of the activity player's playlist.
 */
abstract class ActivityPlaylistItem
