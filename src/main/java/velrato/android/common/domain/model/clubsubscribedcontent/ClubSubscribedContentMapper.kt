/*
 * Converts a club's subscribed content from JSON, from table rows and to ContentValues. The user's
 * club id (localId) is stored in CLUB_ID and the content club's id in CONTENT_CLUB_ID. The type is
 * stored by its technical name, so rows that toContentValues wrote read back through
 * fromTechnicalName.
 */
package velrato.android.common.domain.model.clubsubscribedcontent

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.domain.api.club.jsonmodel.ClubSubscribedContentJsonModel
import velrato.android.common.domain.db.clubsubscribedcontent.ClubSubscribedContentTable
import javax.inject.Inject

/**
 * A club's subscribed content from the server's JSON, from and to the subscribed content table.
 */
class ClubSubscribedContentMapper @Inject constructor() : Mapper(), Mapper.CursorMapper<ClubSubscribedContent>,
    Mapper.ContentValuesMapper<ClubSubscribedContent> {

    /** Null for a kind of content the app doesn't know. */
    fun fromJsonModel(jsonModel: ClubSubscribedContentJsonModel, clubId: Long): ClubSubscribedContent? =
        SubscribedContentType.fromTechnicalName(jsonModel.type)?.let { ClubSubscribedContent(clubId, jsonModel.contentClubId, it) }

    /**
     * A row whose TYPE matches no SubscribedContentType makes the !! throw a NullPointerException.
     * Rows written by toContentValues always hold a known name.
     */
    override fun fromCursor(cursor: Cursor) = ClubSubscribedContent(
        CursorHelper.getLong(cursor, ClubSubscribedContentTable.CLUB_ID),
        CursorHelper.getLong(cursor, ClubSubscribedContentTable.CONTENT_CLUB_ID),
        SubscribedContentType.fromTechnicalName(CursorHelper.getString(cursor, ClubSubscribedContentTable.TYPE))!!
    )

    override fun toContentValues(entity: ClubSubscribedContent) = ContentValues().apply {
        // localId goes into CLUB_ID, which fromCursor reads back as the first argument (localId).
        put(ClubSubscribedContentTable.CLUB_ID, entity.localId)
        put(ClubSubscribedContentTable.CONTENT_CLUB_ID, entity.clubId)
        put(ClubSubscribedContentTable.TYPE, entity.type.technicalName)
    }
}
