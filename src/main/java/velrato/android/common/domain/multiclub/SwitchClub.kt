package velrato.android.common.domain.multiclub

import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.db.clubfeatures.ClubFeatureRepository
import velrato.android.common.domain.db.clubmember.ClubMemberInteractor
import velrato.android.common.domain.db.clubmember.ClubMemberRepository
import velrato.android.common.domain.db.customhomescreensettings.CustomHomeScreenSettingsRepository
import velrato.android.common.domain.prefs.IClubPrefsDataMapper
import javax.inject.Inject

/**
 * What switching the user's club reads and writes: the clubs with their features, custom home
 * screens and memberships, and the primary club's settings. The user sync is given it; nothing in
 * the app switches clubs through it yet.
 */
class SwitchClub @Inject constructor() {

    /**
     * None of these are set until injection has run. Reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var clubFeatureRepository: ClubFeatureRepository
    @Inject lateinit var clubRepository: ClubRepository
    @Inject lateinit var customHomeScreenSettingsRepository: CustomHomeScreenSettingsRepository
    @Inject lateinit var clubPrefsDataMapper: IClubPrefsDataMapper
    @Inject lateinit var clubMemberRepository: ClubMemberRepository
    @Inject lateinit var analyticsInteractor: AnalyticsInteractor
    @Inject lateinit var clubMemberInteractor: ClubMemberInteractor
    @Inject lateinit var userDetails: UserDetails
}
