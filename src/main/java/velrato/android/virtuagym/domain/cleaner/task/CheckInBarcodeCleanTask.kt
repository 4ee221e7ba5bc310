/*
 * Removes the stored check-in barcodes when a clean pass runs, by handing the whole job to the
 * injected data mapper.
 */
package velrato.android.virtuagym.domain.cleaner.task

import velrato.android.common.domain.cleaner.task.CleanTask
import velrato.android.common.domain.db.checkinbarcode.CheckInBarcodeDataMapper
import javax.inject.Inject

/**
 * Deletes the user's check-in barcodes.
 */
class CheckInBarcodeCleanTask @Inject constructor() : CleanTask {

    /**
     * Filled by field injection, so clean must run only after the injector has set it; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var checkInBarcodeDataMapper: CheckInBarcodeDataMapper

    override suspend fun clean() {
        checkInBarcodeDataMapper.deleteAll()
    }
}
