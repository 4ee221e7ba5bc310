/*
 * Converts MedicalInfo between database rows, server JSON and JSON request bodies. Types travel by
 * enum name in both the table and the JSON. The model keeps milliseconds while the JSON carries
 * seconds, so times are multiplied or divided by 1000 only when converting to or from JSON. Local
 * ids and the dirty flag live only in the table.
 */
package velrato.android.coaching.domain.model.medicalinfo

import android.content.ContentValues
import android.database.Cursor
import velrato.android.coaching.domain.api.medicalinfo.jsonmodel.MedicalInfoJsonModel
import velrato.android.common.data.Mapper
import velrato.android.common.data.api.jsonModel.InvalidJsonModelException
import velrato.android.common.data.db.CursorHelper
import javax.inject.Inject

/**
 * Converts medical info between the medical_info table, the coach API's JSON and the model.
 */
class MedicalInfoMapper @Inject constructor() : Mapper(),
    Mapper.CursorMapper<MedicalInfo>,
    Mapper.ContentValuesMapper<MedicalInfo>,
    Mapper.JsonModelMapper<MedicalInfoJsonModel, MedicalInfo>,
    Mapper.JsonRequestBodyMapper<MedicalInfoJsonModel, MedicalInfo> {

    /**
     * The type column must hold an exact MedicalInfoType name: a null fails the !! check and an
     * unknown name makes valueOf throw. A null value column reads back as empty text.
     */
    override fun fromCursor(cursor: Cursor) = MedicalInfo(
        localId = CursorHelper.getLong(cursor, "_id"),
        guid = CursorHelper.getString(cursor, "guid"),
        localMemberId = CursorHelper.getNullableLong(cursor, "local_member_id"),
        memberId = CursorHelper.getNullableLong(cursor, "member_id"),
        clubId = CursorHelper.getNullableLong(cursor, "club_id"),
        type = MedicalInfoType.valueOf(CursorHelper.getString(cursor, "type")!!),
        value = CursorHelper.getString(cursor, "value").orEmpty(),
        userId = CursorHelper.getInt(cursor, "user_id"),
        deleted = CursorHelper.getBoolean(cursor, "deleted"),
        dirty = CursorHelper.getBoolean(cursor, "dirty"),
        timestampCreated = CursorHelper.getLong(cursor, "timestamp_created"),
        timestampEdit = CursorHelper.getLong(cursor, "timestamp_edit"),
    )

    /** The local id is left out; the operations name the row. */
    override fun toContentValues(entity: MedicalInfo) = ContentValues().apply {
        put("guid", entity.guid)
        put("local_member_id", entity.localMemberId)
        put("member_id", entity.memberId)
        put("club_id", entity.clubId)
        // The type is stored by enum name, and fromCursor reads it back with valueOf, so renaming
        // an entry breaks rows that are already saved.
        put("type", entity.type.name)
        put("value", entity.value)
        put("user_id", entity.userId)
        put("deleted", entity.deleted)
        put("dirty", entity.dirty)
        put("timestamp_created", entity.timestampCreated)
        put("timestamp_edit", entity.timestampEdit)
    }

    /** A record the server sends is clean; one of a type this app doesn't know is refused. */
    override fun fromJsonModel(jsonModel: MedicalInfoJsonModel) = MedicalInfo(
        guid = jsonModel.guid,
        memberId = jsonModel.member_id,
        clubId = jsonModel.club_id,
        type = MedicalInfoType.fromName(jsonModel.type) ?: throw InvalidJsonModelException("Unknown medical info type ${jsonModel.type}"),
        value = jsonModel.value.orEmpty(),
        userId = jsonModel.user_id ?: 0,
        deleted = jsonModel.deleted == 1,
        timestampCreated = (jsonModel.timestamp_created ?: 0) * 1000,
        timestampEdit = (jsonModel.timestamp_edit ?: 0) * 1000,
    )

    /**
     * fromJsonModel throws on an unknown type, so one bad entry fails the whole list instead of
     * being skipped.
     */
    override fun fromJsonModels(jsonModels: List<MedicalInfoJsonModel>) = jsonModels.map { fromJsonModel(it) }

    /**
     * Integer division drops the sub-second part: 12345678 ms goes out as 12345 s. localId,
     * localMemberId and dirty are not sent, and deleted becomes 1 or 0.
     */
    override fun toJsonRequestBody(entity: MedicalInfo) = MedicalInfoJsonModel(
        guid = entity.guid,
        member_id = entity.memberId,
        club_id = entity.clubId,
        type = entity.type.name,
        value = entity.value,
        user_id = entity.userId,
        deleted = if (entity.deleted) 1 else 0,
        timestamp_created = entity.timestampCreated / 1000,
        timestamp_edit = entity.timestampEdit / 1000,
    )
}
