/*
 * Empties the stored navigation items during a clean pass through a single data mapper call.
 */
package velrato.android.virtuagym.domain.cleaner.task.club

import javax.inject.Inject
import velrato.android.common.domain.cleaner.task.CleanTask
import velrato.android.common.domain.db.navigationitem.NavigationItemDataMapper

/**
 * Deletes the navigation items of the user's clubs.
 */
class ClubNavigationItemsCleanTask @Inject constructor() : CleanTask {

    /**
     * Field-injected; reading it before injection throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var navigationItemDataMapper: NavigationItemDataMapper

    override suspend fun clean() {
        navigationItemDataMapper.deleteAll()
    }
}
