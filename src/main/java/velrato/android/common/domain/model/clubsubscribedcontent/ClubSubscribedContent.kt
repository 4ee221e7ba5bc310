package velrato.android.common.domain.model.clubsubscribedcontent

/**
 * Content of the club [clubId] that the user's club [localId] subscribes to.
 */
data class ClubSubscribedContent(val localId: Long, val clubId: Long, val type: SubscribedContentType)
