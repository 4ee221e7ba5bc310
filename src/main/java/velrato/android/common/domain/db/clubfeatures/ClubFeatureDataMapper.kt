package velrato.android.common.domain.db.clubfeatures

import rx.Single
import velrato.android.activity_core.domain.sync.plandefinition.send.SyncMappingFunction
import velrato.android.common.data.db.DataMapper
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.db.club.ClubTable
import velrato.android.common.domain.db.clubfeatures.operation.ReplaceClubFeatures
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.club.feature.ClubFeatureMapper
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import javax.inject.Inject

/**
 * Stores the feature flags of the user's clubs, and in the preferences the features that any of
 * them enables (by option name, "club_features_enabled_by_any_club"), with "amount_of_fitness_clubs"
 * when any of them is a fitness club.
 */
class ClubFeatureDataMapper @Inject constructor() : DataMapper() {

    /** Gives the same clubs once their features are stored. */
    fun replaceClubFeatures(clubs: List<Club>): Single<List<Club>> =
        ReplaceClubFeatures(clubs, ClubFeatureMapper()).asSingle()
            .flatMap { SelectDatabaseOperation(enabledByAnyClubQuery()).asSingle() }
            .map { cursor ->
                SyncMappingFunction(this, 15)(SyncMappingFunction(this, 16)(cursor))
                // Emits the input clubs, not the cursor; the query result only feeds the mapping
                // calls above.
                clubs
            }

    /**
     * One row: per option, the number of clubs that enable it, and the number of fitness clubs (whose
     * non-fitness flag, `Club.isActive`, is off: see `ClubFeatures.isNonFitness`), each under its name.
     */
    private fun enabledByAnyClubQuery(): SqlQueryBuilder.SqlQuery {
        // The order of entries sets both the selected columns and the order of the bound names.
        val options = ClubFeatureOption.entries.map { it.name }
        // One SUM per option: a feature row adds its flag only where its club column equals the
        // option's name; e.g. three rows with the flag set give 3, so above 0 means some club
        // enables it.
        val counts = options.joinToString(", ") {
            "SUM(CASE WHEN ${ClubFeatureTable.clubColumn} = ? THEN ${ClubFeatureTable.featureColumn} ELSE 0 END) AS $it"
        }
        // Counts all stored clubs, apart from the feature rows; is_active is compared with the
        // bound "0", which the INTEGER column reads as 0.
        val fitnessClubs = "(SELECT COUNT(*) FROM ${ClubTable.tableName} WHERE ${ClubTable.IS_ACTIVE} = ?) AS amount_of_fitness_clubs"
        // Binds the option names in order, then "0" last for the fitness count, matching the
        // placeholders. No GROUP BY, so one row; with no feature rows the sums are NULL.
        return SqlQueryBuilder.SqlQuery("SELECT $counts, $fitnessClubs FROM ${ClubFeatureTable.tableName}", (options + "0").toTypedArray())
    }

    /** Deletes every stored row of the club feature flags; gives the number deleted. */
    suspend fun deleteAll(): Int = deleteAllRows("club_feature")
}
