/*
 * Runs medical info writes on the IO dispatcher, suspending the caller until each write returns.
 * Deletion chooses between cleaning up through the data mapper and marking the record deleted,
 * based on whether the record has both of its ids. Insert and replace hand the record to an insert
 * operation or to the data mapper, and each function returns that call's result.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.model

import velrato.android.coaching.domain.db.medical.MedicalInfoDataMapper
import velrato.android.coaching.domain.db.medical.MedicalInfoRepository
import velrato.android.coaching.domain.db.medical.operation.InsertMedicalInfo
import velrato.android.coaching.domain.db.medical.operation.MarkMedicalInfoDeleted
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class IntakeModel @Inject constructor() {

    @Inject
    lateinit var medicalInfoRepository: MedicalInfoRepository

    @Inject
    lateinit var dataMapper: MedicalInfoDataMapper

    @Suppress("BlockingMethodInNonBlockingContext")
    suspend fun markMedicalInfoDeleted(medicalInfo: MedicalInfo) = withContext(Dispatchers.IO) {
        // Only a record with both localId and guid is marked deleted; for example, a record with a
        // localId but a null guid goes to cleanUp instead.
        if (medicalInfo.localId == null || medicalInfo.guid == null)
            dataMapper.cleanUp(medicalInfo)
        else
            MarkMedicalInfoDeleted(listOf(medicalInfo)).execute()
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    suspend fun insertMedicalInfo(medicalInfo: MedicalInfo) = withContext(Dispatchers.IO) {
        // Inserts a single record with the medical info mapper.
        return@withContext InsertMedicalInfo(
            listOf(medicalInfo),
            dataMapper.medicalInfoMapper
        ).execute()
    }

    suspend fun replaceMedicalInfo(medicalInfo: MedicalInfo) = withContext(Dispatchers.IO) {
        dataMapper.replace(medicalInfo)
    }
}
