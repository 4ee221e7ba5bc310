/*
 * Upserts a list of banners into the banner table, counting rows that SQLite reports as written.
 */
package velrato.android.common.domain.db.banner.operation

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.db.banner.BannerTable
import velrato.android.common.domain.model.banner.Banner
import velrato.android.common.domain.model.banner.BannerMapper
import velrato.android.common.injection.CommonInjector
import velrato.android.common.injection.component.DaggerDatabaseComponent
import javax.inject.Inject

class InsertBanners(val banners: List<Banner>) : AsyncDatabaseTransaction() {

    @Inject lateinit var mapper: BannerMapper

    init {
        // Fills mapper at construction, so it is ready before runTransaction can run.
        DaggerDatabaseComponent.builder().applicationComponent(CommonInjector.applicationComponent).build().inject(this)
    }

    override fun runTransaction(): Int {
        var numberOfRowsInserted = 0

        // With CONFLICT_REPLACE, a banner that clashes with an existing row replaces it, and that
        // counts as inserted; a failed insert returns -1 and is not counted.
        banners.forEach { banner ->
            val result = database.insertWithOnConflict(
                    BannerTable.tableName,
                    null,
                    mapper.toContentValues(banner), SQLiteDatabase.CONFLICT_REPLACE)

            if (result > 0) {
                ++numberOfRowsInserted
            }
        }

        return numberOfRowsInserted
    }
}
