/*
 * Decides for each kind of data whether its sync may run, based on the user's primary club, the
 * app flavour and club feature flags. Every check lets users without a primary club through.
 * Otherwise a feature enabled by any club is needed. Habits are also blocked whenever the act-as
 * Apple test account mode is on.
 */
package velrato.android.common.domain.sync.permissions

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.ActAsOtherAccountProvider
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import javax.inject.Inject

class SyncPermissionInteractor @Inject constructor() {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var actAsOtherAccountProvider: ActAsOtherAccountProvider

    fun isFitnessClubSyncAllowed(): Boolean {
        // Fitness apps always pass. For other apps, the stored set of features enabled by any club
        // must contain amount_of_fitness_clubs.
        return !UserDetails.hasPrimaryClub() ||
                userDetails.isFitnessApp ||
                VelratoAppBase.prefs.getStringSet(
                        "club_features_enabled_by_any_club",
                        emptySet()
                ).contains("amount_of_fitness_clubs")
    }

    fun isHabitsSyncAllowed(): Boolean {
        return (!UserDetails.hasPrimaryClub() ||
                ClubFeatures.isFeatureEnabledByAnyClub(ClubFeatureOption.HABITS)) && !actAsOtherAccountProvider.isActAsAppleTestAccountEnabled()
    }

    fun isProgressTrackerSyncAllowed(): Boolean {
        return !UserDetails.hasPrimaryClub() ||
                ClubFeatures.isFeatureEnabledByAnyClub(ClubFeatureOption.PROGRESS_TRACKER)
    }

    /**
     * Video on demand syncs for users without a primary club, or when any club enables video
     * workouts.
     */
    fun isVideoOnDemandSyncAllowed(): Boolean {
        return !UserDetails.hasPrimaryClub() ||
                ClubFeatures.isFeatureEnabledByAnyClub(ClubFeatureOption.VIDEO_WORKOUTS)
    }
}
