package velrato.android.common.presentation.widget.menu

/**
 * Sets the items of a screen's [mainMenu] from what the screen holds.
 */
abstract class BottomMenuPresenter {

    /**
     * Must be set before any use; reading it earlier throws.
     */
    lateinit var mainMenu: BottomMenu
}
