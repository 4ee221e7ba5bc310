/*
 * Stores each navigation item as a row of the navigation item table, using the injected mapper for
 * content values; the base list transaction calls computeItem once per item.
 */
package velrato.android.common.domain.db.navigationitem.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.common.domain.db.navigationitem.NavigationItemTable
import velrato.android.common.domain.model.club.navigationitem.NavigationItem
import velrato.android.common.domain.model.club.navigationitem.NavigationItemMapper

import javax.inject.Inject

class InsertNavigationItems : AsyncDatabaseListTransaction<NavigationItem> {

    @Inject
    lateinit var mapper: NavigationItemMapper

    constructor() : super()

    constructor(navigationItems: List<NavigationItem>) : super(navigationItems)

    override fun computeItem(item: NavigationItem): Int {
        val table = NavigationItemTable.TABLE
        val contentValues = mapper.toContentValues(item)
        // Counts 1 when replace reports a row id above 0, so a failed write adds 0.
        return if (database.replace(table, null, contentValues) > 0) 1 else 0
    }
}
