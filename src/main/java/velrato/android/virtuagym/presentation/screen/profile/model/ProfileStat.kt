package velrato.android.virtuagym.presentation.screen.profile.model

/**
 * One of the totals the profile's performance page shows.
 */
sealed class ProfileStat {
    /**
     * The unit is in each field's name: kcal, meters, seconds.
     */
    data class Calories(val kcal: Int) : ProfileStat()

    data class Distance(val meters: Double) : ProfileStat()

    data class Duration(val seconds: Long) : ProfileStat()
}
