/*
 * Converts MemberNote between database rows, server JSON and JSON request bodies. Note types
 * travel as their lowercase technical value, and an unknown value falls back to GENERAL, so no
 * input is refused because of its type. Times are milliseconds in the model and the table and
 * seconds in JSON, scaled by 1000 only when converting to or from JSON. Local ids and the dirty
 * flag exist only in the table.
 */
package velrato.android.coaching.domain.model.note

import android.content.ContentValues
import android.database.Cursor
import velrato.android.coaching.domain.api.note.jsonmodel.MemberNoteJsonModel
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import javax.inject.Inject

/**
 * Converts coach notes between the member_note table, the coach API's JSON and the model.
 */
class MemberNoteMapper @Inject constructor() : Mapper(),
    Mapper.CursorMapper<MemberNote>,
    Mapper.ContentValuesMapper<MemberNote>,
    Mapper.JsonModelMapper<MemberNoteJsonModel, MemberNote>,
    Mapper.JsonRequestBodyMapper<MemberNoteJsonModel, MemberNote> {

    /**
     * author_user_id is read as a nullable long and narrowed to Int, so an empty column stays
     * null. Any unknown note_type text becomes GENERAL.
     */
    override fun fromCursor(cursor: Cursor) = MemberNote(
        localId = CursorHelper.getLong(cursor, "_id"),
        remoteId = CursorHelper.getNullableLong(cursor, "note_id"),
        localMemberId = CursorHelper.getNullableLong(cursor, "local_member_id"),
        memberId = CursorHelper.getNullableLong(cursor, "member_id"),
        noteType = MemberNoteType.fromTechnicalValue(CursorHelper.getString(cursor, "note_type")),
        text = CursorHelper.getString(cursor, "text").orEmpty(),
        timestamp = CursorHelper.getLong(cursor, "timestamp"),
        authorUserId = CursorHelper.getNullableLong(cursor, "author_user_id")?.toInt(),
        authorName = CursorHelper.getString(cursor, "author_name"),
        authorAvatar = CursorHelper.getString(cursor, "author_avatar"),
        dirty = CursorHelper.getBoolean(cursor, "dirty"),
        deleted = CursorHelper.getBoolean(cursor, "deleted"),
    )

    /** The local id is left out; the operations name the row. */
    override fun toContentValues(entity: MemberNote) = ContentValues().apply {
        put("note_id", entity.remoteId)
        put("local_member_id", entity.localMemberId)
        put("member_id", entity.memberId)
        // The type is stored as its lowercase technical value, unlike medical info, which stores
        // the enum name.
        put("note_type", entity.noteType.getTechnicalValue())
        put("text", entity.text)
        put("timestamp", entity.timestamp)
        put("author_user_id", entity.authorUserId)
        put("author_name", entity.authorName)
        put("author_avatar", entity.authorAvatar)
        put("dirty", entity.dirty)
        put("deleted", entity.deleted)
    }

    /**
     * The server supplies no localId or localMemberId, and dirty stays false. A missing timestamp
     * becomes 0, and 1700 s becomes 1700000 ms.
     */
    override fun fromJsonModel(jsonModel: MemberNoteJsonModel) = MemberNote(
        remoteId = jsonModel.note_id,
        memberId = jsonModel.member_id,
        noteType = MemberNoteType.fromTechnicalValue(jsonModel.note_type),
        text = jsonModel.text.orEmpty(),
        timestamp = (jsonModel.timestamp ?: 0) * 1000,
        authorUserId = jsonModel.author_user_id,
        authorName = jsonModel.author_name,
        authorAvatar = jsonModel.author_avatar,
        deleted = jsonModel.deleted == 1,
    )

    /**
     * Unknown note types never throw here, so every JSON entry yields a note.
     */
    override fun fromJsonModels(jsonModels: List<MemberNoteJsonModel>) = jsonModels.map { fromJsonModel(it) }

    /**
     * timestamp / 1000 truncates, so 2500 ms is sent as 2 s. The local ids and dirty are left out.
     */
    override fun toJsonRequestBody(entity: MemberNote) = MemberNoteJsonModel(
        note_id = entity.remoteId,
        member_id = entity.memberId,
        note_type = entity.noteType.getTechnicalValue(),
        text = entity.text,
        timestamp = entity.timestamp / 1000,
        author_user_id = entity.authorUserId,
        author_name = entity.authorName,
        author_avatar = entity.authorAvatar,
        deleted = if (entity.deleted) 1 else 0,
    )
}
