package velrato.android.virtuagym.presentation.screen.home.custom.model

import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.domain.UserDetails
import javax.inject.Inject

/**
 * The stored tiles of the club's home screen: [mapper] reads one row of the navigation item table.
 */
class CustomHomeScreenTileRepository @Inject constructor() {

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * The mapper holds no state, so one instance serves every query.
     */
    val mapper = TileCursorMapper()

    /** A tile whose link signs in to the web (it names an authentication method) opens as a web page. */
    class TileCursorMapper : Mapper.CursorMapper<CustomHomeScreenTileItem> {
        override fun fromCursor(cursor: Cursor): CustomHomeScreenTileItem {
            // A missing column throws. A null value is returned as null.
            fun text(column: String) = cursor.getString(cursor.getColumnIndexOrThrow(column))
            // A null link or label becomes empty. The picture and background colour stay null.
            val link = text("link") ?: ""
            // externalUrl repeats the link only when an authentication method is set. Otherwise it
            // stays empty.
            return CustomHomeScreenTileItem(
                id = cursor.getLong(cursor.getColumnIndexOrThrow("navigation_item_id")),
                title = text("label") ?: "",
                link = link,
                imageUrl = text("picture"),
                backgroundColor = text("background_color"),
                externalUrl = if (text("web_link_authentication_method").isNullOrEmpty()) "" else link
            )
        }
    }
}
