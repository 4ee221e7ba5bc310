/*
 * Empties the stored medical info during a clean pass through a single data mapper call.
 */
package velrato.android.virtuagym.domain.cleaner.task.coach.medical

import javax.inject.Inject
import velrato.android.coaching.domain.db.medical.MedicalInfoDataMapper
import velrato.android.common.domain.cleaner.task.CleanTask

/**
 * Deletes the medical info of the coach's clients.
 */
class MedicalInfoCleanTask @Inject constructor() : CleanTask {

    /**
     * Field-injected; clean throws UninitializedPropertyAccessException if it runs before
     * injection.
     */
    @Inject
    lateinit var medicalInfoDataMapper: MedicalInfoDataMapper

    override suspend fun clean() {
        medicalInfoDataMapper.deleteAll()
    }
}
