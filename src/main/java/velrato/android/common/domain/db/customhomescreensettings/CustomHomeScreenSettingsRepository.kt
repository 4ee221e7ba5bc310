/*
 * Holds the injected mapper that turns stored custom home screen rows into settings.
 */
package velrato.android.common.domain.db.customhomescreensettings

import velrato.android.common.data.db.Repository
import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettings
import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettingsMapper
import javax.inject.Inject

/**
 * Reads the settings of the clubs' custom home screens (findByClubIdAsync).
 */
class CustomHomeScreenSettingsRepository @Inject constructor() : Repository<CustomHomeScreenSettings>() {

    /**
     * Unset until injection runs; reading it earlier throws.
     */
    @Inject lateinit var customHomeScreenSettingsMapper: CustomHomeScreenSettingsMapper
}
