package velrato.android.common.domain.db.clubsubscribedcontent

import rx.Single
import velrato.android.common.data.db.DataMapper
import velrato.android.common.domain.db.clubsubscribedcontent.operation.ReplaceSubscribedContentForClubs
import velrato.android.common.domain.model.club.Club
import javax.inject.Inject

/**
 * Stores the content the user's clubs subscribe to.
 */
class ClubSubscribedContentDataMapper @Inject constructor() : DataMapper() {

    /**
     * The clubs are handed over as given; unlike the club goals, the list is not copied.
     */
    fun replaceSubscribedContent(clubs: List<Club>): Single<Int> = ReplaceSubscribedContentForClubs(clubs).asSingle()

    /** Deletes every stored row of the clubs' subscribed content; gives the number deleted. */
    suspend fun deleteAll(): Int = deleteAllRows("club_subscribed_content")
}
