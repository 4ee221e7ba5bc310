package velrato.android.common.domain.db.navigationitem

import rx.Single
import velrato.android.common.data.db.DataMapper
import velrato.android.common.domain.db.navigationitem.operation.InsertNavigationItems
import velrato.android.common.domain.model.club.navigationitem.NavigationItem
import velrato.android.common.domain.model.club.navigationitem.NavigationItemMapper
import javax.inject.Inject

/**
 * Stores the tiles of the clubs' custom home screens.
 */
class NavigationItemDataMapper @Inject constructor() : DataMapper() {

    /**
     * Only inserts. Stored items stay unless deleteAll runs first. The mapper is set before
     * asSingle.
     */
    fun insertNavigationItems(items: List<NavigationItem>): Single<Int> =
        InsertNavigationItems(items).apply { mapper = NavigationItemMapper() }.asSingle()

    /** Deletes every stored row of the navigation items; gives the number deleted. */
    suspend fun deleteAll(): Int = deleteAllRows("navigation_item")
}
