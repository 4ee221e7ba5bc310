/*
 * Empties the stored recent searches during a clean pass through one data mapper call.
 */
package velrato.android.virtuagym.domain.cleaner.task.user

import velrato.android.common.domain.cleaner.task.CleanTask
import velrato.android.virtuagym.domain.db.recentsearch.RecentSearchDataMapper
import javax.inject.Inject

/**
 * Deletes the user's recent searches.
 */
class UserRecentSearchCleanTask @Inject constructor() : CleanTask {

    /**
     * Field-injected; reading it before the injector runs throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var recentSearchDataMapper: RecentSearchDataMapper

    override suspend fun clean() {
        recentSearchDataMapper.deleteAll()
    }
}
