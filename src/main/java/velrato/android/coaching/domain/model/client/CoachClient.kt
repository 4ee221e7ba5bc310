package velrato.android.coaching.domain.model.client

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.gender.Gender
import java.util.Date
import velrato.android.common.extensions.yearsSince

/**
 * A club member the coach coaches. [localMemberId] is the client's row in the local coach_client
 * table; [memberId] is the club member's id on the server (null until the server has the client),
 * and [userId] the member's user account (0 while the client has no account, so isn't linked).
 * The per-client sync times are kept under [memberId].
 */
class CoachClient(
    var localMemberId: Long? = null,
    var memberId: Long? = null,
    var userId: Long? = null,
    var clubId: Long = 0,
    var firstName: String? = null,
    var lastName: String? = null,
    var email: String? = null,
    var phone: String? = null,
    var mobile: String? = null,
    var avatar: String? = null,
    var gender: Gender? = null,
    var birthDate: Date? = null,
    var isPremium: Boolean = false,
    var inviteTimestamp: Timestamp? = null,
    var activationTimestamp: Timestamp? = null,
    var activated: Boolean = false,
    var hasActivatedPlan: Boolean = false,
    var clubEvents: Boolean = false,
    var foodPlanAccess: Boolean = false,
    var lastApp: Timestamp? = null,
    var deleted: Boolean = false,
) {

    /** A client with a user account of their own; the others only exist in the coach's club. */
    val isLinked: Boolean
        get() = (userId ?: 0) > 0

    /** Whole years since the birth date, or null without one. */
    val age: Int?
        get() = birthDate?.yearsSince()

    fun hasClubEvents(): Boolean = clubEvents

    fun hasFoodPlanAccess(): Boolean = foodPlanAccess

    /**
     * Null parts are skipped and the result trimmed. First "Ann" with no last name gives "Ann";
     * both null gives "".
     */
    fun displayName(): String = listOfNotNull(firstName, lastName).joinToString(" ").trim()
}
