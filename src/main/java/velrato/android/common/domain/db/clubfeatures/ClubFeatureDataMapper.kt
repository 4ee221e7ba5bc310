package velrato.android.common.domain.db.clubfeatures

import rx.Single
import velrato.android.common.data.db.DataMapper
import velrato.android.common.domain.db.clubfeatures.operation.ReplaceClubFeatures
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.club.feature.ClubFeatureMapper
import javax.inject.Inject

/**
 * Stores the feature flags of the user's clubs.
 */
class ClubFeatureDataMapper @Inject constructor() : DataMapper() {

    /** Gives the same clubs once their features are stored. */
    fun replaceClubFeatures(clubs: List<Club>): Single<List<Club>> =
        ReplaceClubFeatures(clubs, ClubFeatureMapper()).asSingle().map { clubs }
}
