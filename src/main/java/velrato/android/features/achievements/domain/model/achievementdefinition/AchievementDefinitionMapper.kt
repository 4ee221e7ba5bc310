/*
 * Builds AchievementDefinition from server JSON or a table row, and turns one back into table
 * values. The column names in fromCursor and toContentValues must stay the same, or stored
 * definitions read back wrong.
 */
package velrato.android.features.achievements.domain.model.achievementdefinition

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.features.achievements.domain.api.achievementdefinition.jsonmodel.AchievementDefinitionJsonModel
import javax.inject.Inject

/**
 * Reads achievement definitions from the server's JSON and from the achievement_definition table.
 */
class AchievementDefinitionMapper @Inject constructor() : Mapper(),
    Mapper.JsonModelMapper<AchievementDefinitionJsonModel, AchievementDefinition>,
    Mapper.CursorMapper<AchievementDefinition>, Mapper.ContentValuesMapper<AchievementDefinition> {

    /**
     * Fields are copied one to one; missing name, description or image stay null.
     */
    override fun fromJsonModel(jsonModel: AchievementDefinitionJsonModel) =
        AchievementDefinition(jsonModel.id, jsonModel.name, jsonModel.description, jsonModel.image)

    /**
     * Keeps the server's order and size.
     */
    override fun fromJsonModels(jsonModels: List<AchievementDefinitionJsonModel>) = jsonModels.map { fromJsonModel(it) }

    /**
     * The server id is kept in the "_id" column.
     */
    override fun fromCursor(cursor: Cursor) = AchievementDefinition(
        CursorHelper.getLong(cursor, "_id"), CursorHelper.getString(cursor, "name"),
        CursorHelper.getString(cursor, "description"), CursorHelper.getString(cursor, "image")
    )

    /**
     * The same four columns that fromCursor reads back.
     */
    override fun toContentValues(entity: AchievementDefinition) = ContentValues().apply {
        put("_id", entity.id)
        put("name", entity.name)
        put("description", entity.description)
        put("image", entity.image)
    }
}
