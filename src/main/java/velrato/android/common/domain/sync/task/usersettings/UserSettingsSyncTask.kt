/*
 * Fits the user settings into the shared SyncTask flow: it names its interactor for the
 * timestamps, reports no local changes, and in the remote step saves the fetched settings and
 * records the time.
 */
package velrato.android.common.domain.sync.task.usersettings

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.usersettings.requester.UserSettingsRequester
import velrato.android.common.domain.model.usersettings.UserSettings
import velrato.android.common.domain.prefs.UserSettingsPrefsDataMapper
import velrato.android.common.domain.sync.movetolibrary.SyncTask
import velrato.android.common.domain.sync.movetolibrary.SyncableObjectInteractor
import javax.inject.Inject

/**
 * Downloads the user's settings into the preferences on each sync; a failed download fails the
 * sync and keeps what the device has.
 */
class UserSettingsSyncTask @Inject constructor() : SyncTask<UserSettings>() {

    @Inject
    lateinit var userSettingsSyncInteractor: UserSettingsSyncInteractor

    @Inject
    lateinit var userSettingsRequester: UserSettingsRequester

    @Inject
    lateinit var userSettingsPrefsDataMapper: UserSettingsPrefsDataMapper

    override fun getSyncInteractor(): SyncableObjectInteractor<UserSettings> = userSettingsSyncInteractor

    override fun hasLocalChanges() = false

    /**
     * The last sync time is not read; the settings are fetched whole each time.
     */
    override suspend fun getRemoteChanges(lastSyncTimestamp: Int) {
        userSettingsPrefsDataMapper.saveUserSettings(userSettingsRequester.getUserSettings())
        // Stamped in seconds after the save, so a fetch or save that throws leaves the old time in
        // place.
        updateSyncTimestamp(Timestamp.now().getSeconds())
    }
}
