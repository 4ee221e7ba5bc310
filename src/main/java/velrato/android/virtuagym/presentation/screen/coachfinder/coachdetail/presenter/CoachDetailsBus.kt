package velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter

import kotlinx.coroutines.flow.MutableSharedFlow
import velrato.android.coaching.domain.model.coachprofile.CoachProfile
import velrato.android.common.data.CoroutineBus
import javax.inject.Inject

/**
 * What the coach finder's coach screen hands its cards: the coach's profile, and the member ids
 * of the coaches the user is connected with. Each keeps its last value, so a card made later still
 * gets it.
 */
class CoachDetailsBus @Inject constructor() : CoroutineBus() {

    fun postCoachMemberIds(coachMemberIds: ArrayList<Long>) {
        publish(MEMBER_IDS, coachMemberIds)
    }

    companion object {
        /**
         * Companion flows, shared by every bus instance; replay = 1 keeps just the latest value.
         */
        val coachProfileUpdated = MutableSharedFlow<CoachProfile?>(replay = 1)

        val MEMBER_IDS = MutableSharedFlow<ArrayList<Long>>(replay = 1)
    }
}
