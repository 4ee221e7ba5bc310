package velrato.android.virtuagym.presentation.screen.home.community.model

import velrato.android.virtuagym.presentation.screen.group.overview.model.GroupOverviewItem

/**
 * What the community tab shows: its pages, the user's groups, the open dialog or bottom sheet and
 * the group picked for a post, and whether a pull-to-refresh runs.
 */
data class CommunityState(
    @JvmField val pages: List<Page> = listOf(Page.COMMUNITY, Page.LEADERBOARD),
    val groups: List<GroupOverviewItem> = emptyList(),
    val dialogType: DialogType? = null,
    val bottomSheetType: BottomSheetType? = null,
    val selectedItem: GroupOverviewItem? = null,
    val isRefreshing: Boolean = false
) {
    /**
     * The tabs in [CommunityState.pages]: community first, then leaderboard, unless another list
     * is given.
     */
    enum class Page { COMMUNITY, LEADERBOARD }

    /**
     * Held in one field, so at most one dialog is open at a time.
     */
    enum class DialogType { CAMERA_PERMISSION_DENIED }

    /**
     * Held in one field, so at most one bottom sheet is open at a time.
     */
    enum class BottomSheetType { ADD_PHOTO_OPTIONS, LEADERBOARD_TIMEFRAME }
}
