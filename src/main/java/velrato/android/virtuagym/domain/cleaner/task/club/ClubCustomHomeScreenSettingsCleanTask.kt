/*
 * Empties the stored custom home screen settings during a clean pass, with the injected data
 * mapper doing all of the work.
 */
package velrato.android.virtuagym.domain.cleaner.task.club

import javax.inject.Inject
import velrato.android.common.domain.cleaner.task.CleanTask
import velrato.android.common.domain.db.customhomescreensettings.CustomHomeScreenSettingsDataMapper

/**
 * Deletes the custom home screens of the user's clubs.
 */
class ClubCustomHomeScreenSettingsCleanTask @Inject constructor() : CleanTask {

    /**
     * Field-injected; it must be set before clean runs, or clean throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var customHomeScreenSettingsDataMapper: CustomHomeScreenSettingsDataMapper

    override suspend fun clean() {
        customHomeScreenSettingsDataMapper.deleteAll()
    }
}
