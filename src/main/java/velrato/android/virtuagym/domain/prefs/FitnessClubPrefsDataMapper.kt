package velrato.android.virtuagym.domain.prefs

import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.prefs.ClubPrefsDataMapper
import velrato.android.common.domain.prefs.IClubPrefsDataMapper
import velrato.android.common.presentation.resource.ResourceRetriever
import javax.inject.Inject

/**
 * The fitness app's keeper of the primary club in the preferences: the common one, with the club
 * features and the app's resources at hand.
 */
class FitnessClubPrefsDataMapper @Inject constructor() : IClubPrefsDataMapper by ClubPrefsDataMapper() {

    /**
     * Every IClubPrefsDataMapper call goes to a ClubPrefsDataMapper built with no arguments. These
     * injected fields are never passed to it.
     */
    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var resourceRetriever: ResourceRetriever
}
