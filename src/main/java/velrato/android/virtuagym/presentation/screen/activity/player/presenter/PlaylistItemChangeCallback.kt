/*
 * Invoked as a (Boolean) -> Unit function, it shows loading only for skip-triggered changes, then
 * has the presenter's view display the change and records `nextItem` as current.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.presenter

import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlaylistItem

class PlaylistItemChangeCallback(
    private val presenter: ActivityPlayerControlsPresenter,
    private val previousItem: ActivityPlaylistItem,
    private val nextItem: ActivityPlaylistItem?,
    private val index: Int
) : (Boolean) -> Unit {

    override fun invoke(fromSkip: Boolean) {
        if (fromSkip) {
            presenter.view.setLoading(fromSkip)
        }
        // `nextItem` must be non-null here despite its nullable type; a null throws
        // NullPointerException.
        presenter.view.showItemChange(previousItem, nextItem!!, index)
        presenter.updateCurrentItem(nextItem)
    }
}
