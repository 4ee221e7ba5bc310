package velrato.android.virtuagym.presentation.widget.bottomnavigation.model

/**
 * A screen the home screen's frame shows; it is told when it comes into view and when it leaves.
 */
class BottomNavigationItem {

    /**
     * Each screen of the frame implements this; the outer class only holds it.
     */
    interface BottomNavItemView {
        fun onScreenEntered()

        fun onScreenLeft()

        fun scrollToTop()

        fun showMessage(message: String)
    }
}
