package velrato.android.virtuagym.domain.db.recentsearch

import velrato.android.common.data.db.DataMapper
import javax.inject.Inject

/**
 * Writes the club searches the user made (the recent_search table).
 */
class RecentSearchDataMapper @Inject constructor() : DataMapper() {

    /** Deletes every stored search; gives the number deleted. */
    suspend fun deleteAll(): Int = deleteAllRows("recent_search")
}
