/*
 * Reads from the local banner table the banners of the user's club that are not deleted and are
 * valid now. A `NULL` `valid_from` or `valid_till` leaves that side of the window open, and the
 * newest are sorted first. The query runs as an Rx `Single`, and each cursor row becomes a
 * `ClubBannerItem` through the private mapper. That mapper turns `NULL` text columns into empty
 * strings and prefers `app_link` over `link`.
 */
package velrato.android.virtuagym.presentation.screen.home.custom.model

import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.Mapper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.banner.BannerTable
import android.database.Cursor
import rx.Single
import javax.inject.Inject

/**
 * Reads the primary club's banners that are valid now from the local database, newest first.
 */
class ClubBannerInteractor @Inject constructor() {

    fun retrieve(): Single<List<ClubBannerItem>> {
        // The current time in seconds, bound to both validity placeholders below.
        val now = Timestamp.now().getSeconds()
        val query = SqlQueryBuilder()
            .from(BannerTable.tableName)
            .where("club_id").equalTo(UserDetails.getClubId())
            .and("deleted").equalTo(0)
            .and("(valid_from IS NULL OR valid_from <= ?)")
            .and("(valid_till IS NULL OR valid_till >= ?)")
            .orderBy("timestamp_created DESC")
            .build()
        // The two `?` placeholders get no values from the builder. The current time is appended
        // twice after the builder's own args, so the first fills `valid_from` and the second fills
        // `valid_till`.
        val boundQuery = SqlQueryBuilder.SqlQuery(query.sql, query.args + arrayOf(now.toString(), now.toString()))
        return SelectDatabaseOperation(boundQuery).asSingle().map(MapCursorToEntitiesFunction(BannerItemCursorMapper))
    }

    /** A banner opens its app link when it has one, else its web link. */
    private object BannerItemCursorMapper : Mapper.CursorMapper<ClubBannerItem> {
        override fun fromCursor(cursor: Cursor): ClubBannerItem {
            // A missing column throws; a `NULL` value reads as "".
            fun text(column: String) = cursor.getString(cursor.getColumnIndexOrThrow(column)) ?: ""
            val appLink = text("app_link")
            // Example: `app_link` is `NULL` and `link` holds a web address. `appLink` is "", so
            // `ifEmpty` uses the web address. If both are `NULL`, the link is "".
            return ClubBannerItem(
                cursor.getLong(cursor.getColumnIndexOrThrow("id")),
                text("title"),
                text("image"),
                appLink.ifEmpty { text("link") }
            )
        }
    }
}
