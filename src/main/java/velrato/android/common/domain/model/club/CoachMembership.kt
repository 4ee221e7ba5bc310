package velrato.android.common.domain.model.club

/**
 * The coach-app membership of a club: its type and how many clients its coaches may take on. A
 * membership with a client limit is of the limited tier, one without (0) of the unlimited tier.
 */
class CoachMembership(val membershipType: String, val maxClients: Int) {

    sealed class Tier {
        object Limited : Tier()
        object Unlimited : Tier()
    }

    /**
     * maxClients 5 gives Limited, while 0 or any negative value gives Unlimited. Returns the
     * object's class, not the object.
     */
    fun tierClass(): Class<out Tier> = (if (maxClients > 0) Tier.Limited else Tier.Unlimited).javaClass
}
