package velrato.android.common.domain.sync.task.club

import rx.Single
import rx.functions.Func1
import velrato.android.common.domain.db.customhomescreensettings.CustomHomeScreenSettingsDataMapper
import velrato.android.common.domain.db.navigationitem.NavigationItemDataMapper
import velrato.android.common.domain.model.club.appsettings.ClubAppSettings
import velrato.android.common.domain.prefs.IClubPrefsDataMapper
import javax.inject.Inject

/**
 * Stores a club's downloaded home screen (the primary club's): its settings and its tiles, and its
 * look in the primary club's preferences, where the launcher reads it; gives the rows written.
 */
class ReplaceClubAppSettings @Inject constructor() : Func1<ClubAppSettings, Single<Int>> {

    @Inject lateinit var customHomeScreenSettingsDataMapper: CustomHomeScreenSettingsDataMapper
    @Inject lateinit var navigationItemDataMapper: NavigationItemDataMapper
    @Inject lateinit var clubPrefsDataMapper: IClubPrefsDataMapper

    /**
     * Both writes run together, and a failure of either fails the whole step. The result is the
     * sum of rows, for example 1 setting row plus 12 tiles gives 13.
     */
    override fun call(settings: ClubAppSettings): Single<Int> = Single.zip(
        customHomeScreenSettingsDataMapper.replaceSettings(listOfNotNull(settings.customHomeScreenSettings)),
        navigationItemDataMapper.insertNavigationItems(settings.navigationItems)
    ) { settingsRows, items -> settingsRows + items }.doOnSuccess {
        // The preferences are updated only once both writes succeed. Without home screen settings,
        // an empty list is replaced and the preferences keep the old look.
        settings.customHomeScreenSettings?.let(clubPrefsDataMapper::saveHomeScreenSettings)
    }
}
