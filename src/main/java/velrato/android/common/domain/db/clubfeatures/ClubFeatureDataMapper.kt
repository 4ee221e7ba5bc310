package velrato.android.common.domain.db.clubfeatures

import rx.Single
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.DataMapper
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.db.clubfeatures.operation.ReplaceClubFeatures
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.club.feature.ClubFeatureMapper
import javax.inject.Inject

/**
 * Stores the feature flags of the user's clubs, and in the preferences the features that any of
 * them enables (by option name, "club_features_enabled_by_any_club").
 */
class ClubFeatureDataMapper @Inject constructor() : DataMapper() {

    /** Gives the same clubs once their features are stored. */
    fun replaceClubFeatures(clubs: List<Club>): Single<List<Club>> =
        ReplaceClubFeatures(clubs, ClubFeatureMapper()).asSingle()
            .flatMap {
                SelectDatabaseOperation(
                    SqlQueryBuilder().select(ClubFeatureTable.clubColumn).from(ClubFeatureTable.tableName)
                        .where(ClubFeatureTable.featureColumn).equalTo(1).groupBy(ClubFeatureTable.clubColumn).build()
                ).asSingle()
            }
            .map { cursor ->
                val enabled = cursor.use { generateSequence { if (it.moveToNext()) it.getString(0) else null }.toSet() }
                VelratoAppBase.prefs.putStringSet("club_features_enabled_by_any_club", enabled)
                clubs
            }

    /** Deletes every stored row of the club feature flags; gives the number deleted. */
    suspend fun deleteAll(): Int = deleteAllRows("club_feature")
}
