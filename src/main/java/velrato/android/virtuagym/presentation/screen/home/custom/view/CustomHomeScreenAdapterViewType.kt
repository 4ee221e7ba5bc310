package velrato.android.virtuagym.presentation.screen.home.custom.view

/**
 * The kinds of rows of the home screen's list.
 */
object CustomHomeScreenAdapterViewType {
    /**
     * These values key the adapter's delegate map, so they must stay distinct.
     */
    const val HEADER_ITEM = 0
    const val TILE_ITEM = 1
    const val BANNER_ITEM = 2
}
