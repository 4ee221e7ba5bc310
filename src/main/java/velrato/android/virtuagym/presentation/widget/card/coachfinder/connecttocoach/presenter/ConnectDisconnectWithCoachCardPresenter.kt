/*
 * Keeps a coach card in step with whether the signed-in member is connected to the coach being
 * shown, and lets them connect or disconnect. Two bus streams feed it: the coach profile and the
 * list of coach member ids, which may arrive in either order. Each stream updates shared fields
 * and re-derives the card state from both. Connect and disconnect actions call the requester in
 * the presenter's coroutine scope, then post the resulting id list back on the bus. attachCard
 * must run first, because every other method writes to the view it stores.
 */
package velrato.android.virtuagym.presentation.widget.card.coachfinder.connecttocoach.presenter

import velrato.android.coaching.domain.api.clubmember.coaches.requester.ClubMemberCoachesRequester
import velrato.android.coaching.domain.model.coachprofile.CoachProfile
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.clubmember.ClubMemberRepository
import velrato.android.common.presentation.base.Presenter
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter.CoachDetailsBus
import velrato.android.virtuagym.presentation.widget.card.coachfinder.connecttocoach.view.ConnectDisconnectWithCoachCard
import velrato.android.virtuagym.pro.duplex.R
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * The Presenter for the [ConnectDisconnectWithCoachCard].
 */
class ConnectDisconnectWithCoachCardPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var coachDetailsBus: CoachDetailsBus

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var clubMemberCoachesRequester: ClubMemberCoachesRequester

    @Inject
    lateinit var clubMeRepository: ClubMemberRepository

    private lateinit var coachProfile: CoachProfile
    private lateinit var view: ConnectDisconnectWithCoachCard

    /**
     * Holds the member ids of the coaches the member is connected to. It is replaced by bus posts
     * and by leaveCoach, and appended to by connectWithCoach.
     */
    private var coachMemberIds = ArrayList<Long>()
    /**
     * Tells an id list that has not arrived yet apart from an empty one, which means
     * NOT_CONNECTED.
     */
    private var hasMemberIds = false

    /**
     * Checks emptiness before matching. For example, ids [5, 9] with profile memberId 9 give
     * CONNECTED_WITH_COACH, ids [5] give CONNECTED_WITH_OTHER_COACH, and [] gives NOT_CONNECTED.
     */
    private fun stateFor(profile: CoachProfile) = when {
        coachMemberIds.isEmpty() -> ConnectDisconnectWithCoachCard.State.NOT_CONNECTED
        coachMemberIds.contains(profile.memberId) -> ConnectDisconnectWithCoachCard.State.CONNECTED_WITH_COACH
        else -> ConnectDisconnectWithCoachCard.State.CONNECTED_WITH_OTHER_COACH
    }

    fun attachCard(card: ConnectDisconnectWithCoachCard) {
        this.view = card
        coachDetailsBus.subscribe(CoachDetailsBus.coachProfileUpdated, presenterScope) {
            // A null profile from the bus is ignored, and any earlier profile is kept.
            coachProfile = it ?: return@subscribe
            // The state waits for the id list, so a profile alone never sets it.
            if (hasMemberIds) view.setCardState(stateFor(coachProfile))
            if (::coachProfile.isInitialized) {
                if (view.shouldShowProfilePictures()) {
                    view.setUserProfilePicture(UserDetails.avatar)
                    // A missing thumbnail id is passed on as an empty string.
                    view.setCoachProfilePicture(coachProfile.thumbId ?: "")
                }
            }
        }
        // Member ids may arrive before any profile; with no profile to match against, the card
        // falls back to CONNECTED_WITH_OTHER_COACH until the profile arrives.
        coachDetailsBus.subscribe(CoachDetailsBus.MEMBER_IDS, presenterScope) {
            // The posted list becomes this presenter's list, so later local edits go to that same
            // list.
            coachMemberIds = it
            hasMemberIds = true
            if (::coachProfile.isInitialized) {
                if (coachMemberIds.isNotEmpty()) {
                    if (coachMemberIds.contains(coachProfile.memberId)) {
                        view.setCardState(ConnectDisconnectWithCoachCard.State.CONNECTED_WITH_COACH)
                    } else {
                        view.setCardState(ConnectDisconnectWithCoachCard.State.CONNECTED_WITH_OTHER_COACH)
                    }
                } else {
                    view.setCardState(ConnectDisconnectWithCoachCard.State.NOT_CONNECTED)
                }
            } else {
                view.setCardState(ConnectDisconnectWithCoachCard.State.CONNECTED_WITH_OTHER_COACH)
            }
        }
    }

    /**
     * Does nothing until a profile is known. Matching uses only the id list, so an empty list
     * shows the connect content.
     */
    fun updateCardState() {
        if (::coachProfile.isInitialized) {
            if (coachMemberIds.contains(coachProfile.memberId)) {
                view.showCardContent(
                    R.string.connect_to_coach_card_title_connected,
                    view.resources.getString(R.string.question_disconnect_coach, coachProfile.firstName),
                    R.string.disconnect,
                    { leaveCoach() }
                )
            } else {
                view.showCardContent(
                    R.string.connect,
                    view.resources.getString(R.string.connect_with_coach_explanation, coachProfile.firstName),
                    R.string.connect,
                    { connectWithCoach() }
                )
            }
        }
    }

    fun connectWithCoach() {
        presenterScope.launch {
            try {
                // Looks up the stored club member for the current club id. A missing record shows
                // the error and sends no request.
                val clubMember = clubMeRepository.findByClubIdAsync(UserDetails.getClubId())
                if (clubMember == null) {
                    view.showErrorMessage()
                }
                else {
                    clubMemberCoachesRequester.connectCoach(clubMember.clubId, clubMember.userId, coachProfile.memberId)
                    // Adds the id locally instead of fetching the list again, then posts it so bus
                    // subscribers re-derive the card state.
                    coachMemberIds.add(coachProfile.memberId)
                    coachDetailsBus.postCoachMemberIds(coachMemberIds)
                }
            } catch (e: Throwable) {
                Logger.logException(e)
                view.showErrorMessage()
            }
        }
    }

    fun leaveCoach() {
        presenterScope.launch {
            try {
                val clubMember = clubMeRepository.findByClubIdAsync(UserDetails.getClubId())
                if (clubMember == null) {
                    view.showErrorMessage()
                }
                else {
                    clubMemberCoachesRequester.disconnectCoach(clubMember.clubId, clubMember.userId, coachProfile.memberId)
                    // After disconnecting, the id list is fetched again from the requester instead
                    // of having the coach removed locally.
                    coachMemberIds = clubMemberCoachesRequester.getCoachMemberIds(clubMember.clubId, clubMember.userId)
                    coachDetailsBus.postCoachMemberIds(coachMemberIds)
                }
            } catch (e: Throwable) {
                Logger.logException(e)
                view.showErrorMessage()
            }
        }
    }

    /**
     * The callbacks the card must provide for state and picture updates.
     */
    interface View {
        fun setCardState(state: ConnectDisconnectWithCoachCard.State)

        fun setUserProfilePicture(profilePicture: String)

        fun setCoachProfilePicture(coachProfilePicture: String)
    }
}
