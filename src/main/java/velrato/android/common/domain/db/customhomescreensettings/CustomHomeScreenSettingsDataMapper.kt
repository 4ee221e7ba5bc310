package velrato.android.common.domain.db.customhomescreensettings

import rx.Single
import velrato.android.common.data.db.DataMapper
import velrato.android.common.domain.db.customhomescreensettings.operation.ReplaceCustomHomeScreenSettings
import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettings
import velrato.android.common.domain.model.club.customhomescreensettings.CustomHomeScreenSettingsMapper
import velrato.android.common.injection.CommonInjector
import javax.inject.Inject

/**
 * Stores the settings of the clubs' custom home screens.
 */
class CustomHomeScreenSettingsDataMapper @Inject constructor() : DataMapper() {

    /**
     * The mapper is built here with the app's resource retriever and set before asSingle, so the
     * operation has it when it runs.
     */
    fun replaceSettings(settings: List<CustomHomeScreenSettings>): Single<Int> = ReplaceCustomHomeScreenSettings(settings)
        .apply { mapper = CustomHomeScreenSettingsMapper(CommonInjector.applicationComponent.resourceRetriever()) }
        .asSingle()

    /** Deletes every stored row of the custom home screen settings; gives the number deleted. */
    suspend fun deleteAll(): Int = deleteAllRows("custom_home_screen_settings")
}
