/*
 * Builds AchievementInstance from server JSON or a table row, and turns one back into table
 * values. The JSON time goes through fromSeconds, while the table is written through getMillis and
 * read through fromMillis. A row written here therefore reads back the same time. The column names
 * in fromCursor and toContentValues must match.
 */
package velrato.android.features.achievements.domain.model.achievementinstance

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.achievements.domain.api.achievementinstance.jsonmodel.AchievementInstanceJsonModel
import javax.inject.Inject

/**
 * Reads the user's earned achievements from the server's JSON (times in seconds) and from the
 * achievement_instance table (times in milliseconds).
 */
class AchievementInstanceMapper @Inject constructor() : Mapper(),
    Mapper.JsonModelMapper<AchievementInstanceJsonModel, AchievementInstance>,
    Mapper.CursorMapper<AchievementInstance>, Mapper.ContentValuesMapper<AchievementInstance> {

    /**
     * A missing user id or time takes the JSON model's default of 0, and seen defaults to false.
     */
    override fun fromJsonModel(jsonModel: AchievementInstanceJsonModel) = AchievementInstance(
        jsonModel.id, jsonModel.achievementId, jsonModel.userId, Timestamp.fromSeconds(jsonModel.timestamp), jsonModel.seen
    )

    /**
     * Keeps the server's order and size.
     */
    override fun fromJsonModels(jsonModels: List<AchievementInstanceJsonModel>) = jsonModels.map { fromJsonModel(it) }

    /**
     * seen is read with getBoolean from the 1 or 0 stored below.
     */
    override fun fromCursor(cursor: Cursor) = AchievementInstance(
        CursorHelper.getLong(cursor, "_id"), CursorHelper.getLong(cursor, "achievement_id"),
        CursorHelper.getLong(cursor, "user_id"), Timestamp.fromMillis(CursorHelper.getLong(cursor, "timestamp")),
        CursorHelper.getBoolean(cursor, "seen")
    )

    /**
     * The time is stored through getMillis, matching fromMillis in fromCursor.
     */
    override fun toContentValues(entity: AchievementInstance) = ContentValues().apply {
        put("_id", entity.id)
        put("achievement_id", entity.achievementId)
        put("user_id", entity.userId)
        put("timestamp", entity.achieved.getMillis())
        // seen is stored as 1 or 0.
        put("seen", if (entity.seen) 1 else 0)
    }
}
