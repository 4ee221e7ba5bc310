package velrato.android.virtuagym.presentation.screen.search.model

/**
 * The header of a section of the explore search's results: its title, a line under it where one
 * is needed, whether "show all" is offered, and the kind of results it heads.
 */
data class ExploreSearchListHeaderItem(
    val title: String,
    val subtitle: String?,
    val isShowAllVisible: Boolean,
    val type: HeaderType
) {
    /** In the order of the sections (the header factory's index). */
    enum class HeaderType { CHALLENGE, ACTIVITY, CLASS, VIDEO_WORKOUT_VOD, VIDEO_WORKOUT_CLUB, WORKOUT }
}
