/*
 * Converts a food plan from the server's JSON, to and from rows of the food plan table, and to
 * ContentValues. A downloaded plan has no local id until it is stored. The dirty flag is stored as
 * 1 or 0 and read back as a boolean.
 */
package velrato.android.common.domain.model.foodplan

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.domain.api.foodplan.jsonmodel.FoodPlanJsonModel
import velrato.android.common.domain.db.foodplan.FoodPlanTable.Companion.CARBS
import velrato.android.common.domain.db.foodplan.FoodPlanTable.Companion.DIRTY
import velrato.android.common.domain.db.foodplan.FoodPlanTable.Companion.FAT
import velrato.android.common.domain.db.foodplan.FoodPlanTable.Companion.LOCAL_ID
import velrato.android.common.domain.db.foodplan.FoodPlanTable.Companion.PROTEIN
import velrato.android.common.domain.db.foodplan.FoodPlanTable.Companion.REMOTE_ID
import javax.inject.Inject

class FoodPlanMapper @Inject constructor() : Mapper(), Mapper.CursorMapper<FoodPlan>, Mapper.ContentValuesMapper<FoodPlan>,
    Mapper.JsonModelMapper<FoodPlanJsonModel, FoodPlan> {

    /** A downloaded plan is the server's, so it is not dirty. */
    override fun fromJsonModel(jsonModel: FoodPlanJsonModel) =
        FoodPlan(null, jsonModel.id, jsonModel.protein, jsonModel.carbs, jsonModel.fat, false)

    /**
     * Each model is mapped on its own, in list order; an empty list gives an empty list.
     */
    override fun fromJsonModels(jsonModels: List<FoodPlanJsonModel>) = jsonModels.map { fromJsonModel(it) }


    /**
     * LOCAL_ID is read as a non-null long, while REMOTE_ID may be NULL for a plan the server has
     * not given an id yet.
     */
    override fun fromCursor(cursor: Cursor) = FoodPlan(
        CursorHelper.getLong(cursor, LOCAL_ID),
        CursorHelper.getNullableLong(cursor, REMOTE_ID),
        CursorHelper.getFloat(cursor, PROTEIN),
        CursorHelper.getFloat(cursor, CARBS),
        CursorHelper.getFloat(cursor, FAT),
        CursorHelper.getBoolean(cursor, DIRTY)
    )

    /** A plan without a local id gets a new row. */
    override fun toContentValues(entity: FoodPlan) = ContentValues().apply {
        entity.localId?.let { put(LOCAL_ID, it) }
        // A null remoteId is stored as NULL, which fromCursor reads back as null.
        put(REMOTE_ID, entity.remoteId)
        put(PROTEIN, entity.protein)
        put(CARBS, entity.carbs)
        put(FAT, entity.fat)
        // Stored as 1 or 0 so that getBoolean in fromCursor reads it back.
        put(DIRTY, if (entity.dirty) 1 else 0)
    }
}
