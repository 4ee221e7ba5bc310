/*
 * Reads the most recent search entries for the user's club from the recent_search table and maps
 * each row to a RecentSearchItem.
 */
package velrato.android.virtuagym.domain.db.recentsearch

import androidx.compose.runtime.internal.StabilityInferred

import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.mapCursor
import velrato.android.virtuagym.domain.model.recentsearch.RecentSearchItem
import velrato.android.virtuagym.domain.model.recentsearch.RecentSearchMapper

import javax.inject.Inject

@StabilityInferred(parameters = 0)
class RecentSearchRepository @Inject constructor() : Repository<RecentSearchItem>() {

    @Inject
    lateinit var mapper: RecentSearchMapper

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * limit is passed straight to the query builder and caps how many rows come back.
     */
    suspend fun getItems(limit: Int): List<RecentSearchItem> {
        val query = SqlQueryBuilder().apply {
            from("recent_search")
            where("club_id")
            // The club id comes from the static UserDetails.getClubId, not from the injected
            // userDetails field.
            equalTo(UserDetails.getClubId())
            // Sorting newest first means the limit keeps the latest searches.
            orderBy("timestamp DESC")
            limit(limit)
        }.build()

        val cursor = SelectDatabaseOperation(query).execute()

        return cursor.mapCursor(mapper)
    }
}
