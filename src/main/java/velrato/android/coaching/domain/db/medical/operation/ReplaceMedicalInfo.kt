package velrato.android.coaching.domain.db.medical.operation

import android.database.sqlite.SQLiteDatabase
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoMapper
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction

/**
 * Writes each record into its row, or a new row for a record without a local id (which then gets
 * its id). Gives the number of records written.
 */
class ReplaceMedicalInfo(list: List<MedicalInfo>, private val mapper: MedicalInfoMapper) : AsyncDatabaseListTransaction<MedicalInfo>(list) {
    override fun computeItem(item: MedicalInfo): Int {
        val values = mapper.toContentValues(item)
        // With _id present, CONFLICT_REPLACE replaces that row; without it, a new row is added.
        item.localId?.let { values.put("_id", it) }
        // SQLite's REPLACE deletes the old row and inserts the new one, so columns missing from
        // values fall back to their defaults. A given _id is kept.
        item.localId = database.insertWithOnConflict("medical_info", null, values, SQLiteDatabase.CONFLICT_REPLACE)
        return 1
    }
}
