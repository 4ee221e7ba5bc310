package velrato.android.common.domain.db.clubfeatures

import velrato.android.common.data.db.Repository
import velrato.android.common.domain.model.club.feature.ClubFeature
import velrato.android.common.domain.model.club.feature.ClubFeatureMapper
import javax.inject.Inject

/**
 * Reads the clubs' feature flags stored by the club sync.
 */
class ClubFeatureRepository @Inject constructor() : Repository<ClubFeature>() {

    /**
     * Converts stored feature rows. It is filled in by injection, so reading it before injection
     * has run throws.
     */
    @Inject
    lateinit var clubFeatureMapper: ClubFeatureMapper
}
