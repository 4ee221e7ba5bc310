package velrato.android.virtuagym.presentation.screen.group.detail.model

import velrato.android.common.domain.api.socialupdate.jsonmodel.SocialUpdateJsonModel
import velrato.android.common.domain.model.group.Group

/**
 * What a group's detail shows: the group as stored on the device, its header and image, its posts
 * from the server and, when it has none, the empty state's message and picture.
 */
data class GroupDetailState(
    val group: Group? = null,
    val headerItem: HeaderItem? = null,
    val backgroundImageUrl: String? = null,
    val posts: List<SocialUpdateJsonModel> = emptyList(),
    val emptyState: EmptyState = EmptyState()
) {
    /** The header: the group's id and title. */
    data class HeaderItem(val id: Int, val title: String?)

    /** The empty list's message and picture (both unset while the list has posts). */
    data class EmptyState(val textResId: Int? = null, val imageResId: Int? = null)
}
