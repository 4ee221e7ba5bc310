/*
 * Turns database rows and server JSON into BodyMetric objects. Rows supply the local id, the
 * server id once synced and the deleted flag. JSON supplies the server id and the deleted flag but
 * leaves localId null, because a value that comes from the server has no local row yet.
 */
package velrato.android.features.progress.domain.model.bodymetric

import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.db.bodymetric.BodyMetricTable
import velrato.android.features.progress.domain.api.bodymetric.jsonmodel.BodyMetricJsonModel
import javax.inject.Inject

/**
 * Reads body metrics from the meltato table and from the server's JSON; both keep the log date in
 * milliseconds.
 */
class BodyMetricMapper @Inject constructor() : Mapper(), Mapper.CursorMapper<BodyMetric>,
    Mapper.JsonModelMapper<BodyMetricJsonModel, BodyMetric> {

    @Inject
    lateinit var bodyMetricUnitSystemConverter: BodyMetricUnitSystemConverter

    /**
     * The type column is forced non-null, so a row with a null type throws, while the unit stays
     * nullable.
     */
    override fun fromCursor(cursor: Cursor) = BodyMetric(
        CursorHelper.getLong(cursor, BodyMetricTable.userIdColumn),
        CursorHelper.getString(cursor, BodyMetricTable.typeColumn)!!,
        CursorHelper.getFloat(cursor, BodyMetricTable.valueColumn),
        Timestamp.fromMillis(CursorHelper.getLong(cursor, BodyMetricTable.timestampColumn)),
        CursorHelper.getString(cursor, BodyMetricTable.unitColumn),
        CursorHelper.getBoolean(cursor, BodyMetricTable.manualColumn)
    ).apply {
        localId = CursorHelper.getLong(cursor, BodyMetricTable.idColumn)
        // Read as nullable, so a row that was never uploaded keeps remoteId null;
        // BodyMetricSyncInteractor finds pending rows by this column being null.
        remoteId = CursorHelper.getNullableLong(cursor, BodyMetricTable.metricIdColumn)
        deleted = CursorHelper.getBoolean(cursor, BodyMetricTable.deletedColumn)
    }

    /** The server doesn't say how a value was logged; the table's default, manual, is kept. */
    override fun fromJsonModel(jsonModel: BodyMetricJsonModel) = BodyMetric(
        jsonModel.user_id,
        jsonModel.type,
        jsonModel.value,
        Timestamp.fromMillis(jsonModel.timestamp),
        jsonModel.unit,
        true
    ).apply {
        remoteId = jsonModel.id
        // Any value other than 1 counts as not deleted.
        deleted = jsonModel.deleted == 1
    }

    override fun fromJsonModels(jsonModels: List<BodyMetricJsonModel>) = jsonModels.map { fromJsonModel(it) }
}
