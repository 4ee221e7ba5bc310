package velrato.android.coaching.domain.db.medical.operation

import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoMapper
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction

/**
 * Adds each record as a new row, which becomes its local id. Gives the number of rows added.
 */
class InsertMedicalInfo(list: List<MedicalInfo>, private val mapper: MedicalInfoMapper) : AsyncDatabaseListTransaction<MedicalInfo>(list) {
    override fun computeItem(item: MedicalInfo): Int {
        // Always a new row; the record's localId is overwritten with the new row's id.
        item.localId = database.insert("medical_info", null, mapper.toContentValues(item))
        return 1
    }
}
