/*
 * Converts body metric definitions between the server's JSON, the body_metric_definition table and
 * ContentValues for writing. fromCursor reads the same column names that toContentValues writes,
 * so a definition that is written and read back keeps its id, key, unit and both flags.
 */
package velrato.android.features.progress.domain.model.bodymetricdefinition

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.features.progress.domain.api.bodymetricdefinition.jsonmodel.BodyMetricDefinitionJsonModel
import velrato.android.features.progress.domain.db.bodymetricdefinition.BodyMetricDefinitionDataMapper.Companion.TABLE
import javax.inject.Inject

/**
 * Reads body metric definitions from the server's JSON and the body_metric_definition table, and
 * writes them to the table.
 */
class BodyMetricDefinitionMapper @Inject constructor() : Mapper(), Mapper.CursorMapper<BodyMetricDefinition>,
    Mapper.JsonModelMapper<BodyMetricDefinitionJsonModel, BodyMetricDefinition>, Mapper.ContentValuesMapper<BodyMetricDefinition> {

    /**
     * visible and pro arrive as integers, and only exactly 1 becomes true; any other value, such
     * as 2, reads as false.
     */
    override fun fromJsonModel(jsonModel: BodyMetricDefinitionJsonModel) = BodyMetricDefinition(
        jsonModel.id, jsonModel.key, BodyMetricDefinition.MetricUnit(jsonModel.unit), jsonModel.visible == 1, jsonModel.pro == 1
    )

    override fun fromJsonModels(jsonModels: List<BodyMetricDefinitionJsonModel>) = jsonModels.map { fromJsonModel(it) }

    /**
     * A null key column makes this throw, while a null unit column becomes an empty MetricUnit.
     */
    override fun fromCursor(cursor: Cursor) = BodyMetricDefinition(
        CursorHelper.getLong(cursor, "id"),
        CursorHelper.getString(cursor, "metric_key")!!,
        BodyMetricDefinition.MetricUnit(CursorHelper.getString(cursor, "unit").orEmpty()),
        CursorHelper.getBoolean(cursor, "visible"),
        CursorHelper.getBoolean(cursor, "pro"),
    )

    override fun toContentValues(entity: BodyMetricDefinition) = ContentValues().apply {
        put("id", entity.id)
        put("metric_key", entity.key)
        put("unit", entity.unit.value)
        // Flags are written as 1 or 0, the same form the server's JSON uses.
        put("visible", if (entity.isVisible) 1 else 0)
        put("pro", if (entity.isProMetric) 1 else 0)
    }
}
