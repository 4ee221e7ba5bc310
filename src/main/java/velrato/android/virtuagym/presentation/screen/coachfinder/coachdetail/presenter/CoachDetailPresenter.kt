package velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter

import kotlinx.coroutines.launch
import velrato.android.coaching.domain.api.clubmember.coaches.requester.ClubMemberCoachesRequester
import velrato.android.coaching.domain.model.coachprofile.CoachProfile
import velrato.android.common.data.CoroutineBus
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.clubmember.ClubMemberRepository
import velrato.android.common.presentation.base.Presenter
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.view.CoachDetailActivity
import javax.inject.Inject

/**
 * The coach finder's coach screen: hands its cards (on [CoachDetailsBus]) the coach's profile and
 * the member ids of the coaches the user is connected with, read from the server.
 */
class CoachDetailPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var coachDetailsBus: CoachDetailsBus

    @Inject
    lateinit var clubMemberCoachesRequester: ClubMemberCoachesRequester

    @Inject
    lateinit var clubMemberRepository: ClubMemberRepository

    lateinit var view: CoachDetailActivity

    var coachProfile: CoachProfile? = null

    /**
     * Empty until load reads it. It stays empty when the user has no club member for the club or
     * the request fails.
     */
    var myConnectedCoachIds = ArrayList<Long>()

    fun load() {
        presenterScope.launch {
            try {
                val clubMember = clubMemberRepository.findByClubIdAsync(UserDetails.getClubId())
                // No club member: no connected coaches.
                if (clubMember != null) {
                    myConnectedCoachIds = clubMemberCoachesRequester.getCoachMemberIds(clubMember.clubId, clubMember.userId)
                }
            } catch (e: Throwable) {
                // Without the user's coaches the cards still show the coach, as not connected.
                Logger.logException(e)
            }
            // Published even after a failure, so the cards always get the profile and an id list.
            // The content shows only after both.
            CoroutineBus.publish(CoachDetailsBus.coachProfileUpdated, coachProfile, presenterScope)
            coachDetailsBus.postCoachMemberIds(myConnectedCoachIds)
            view.showContent()
        }
    }
}
