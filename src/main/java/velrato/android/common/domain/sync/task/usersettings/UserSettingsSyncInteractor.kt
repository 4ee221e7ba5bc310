package velrato.android.common.domain.sync.task.usersettings

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.usersettings.UserSettings
import velrato.android.common.domain.model.usersettings.UserSettingsMapper
import velrato.android.common.domain.sync.movetolibrary.SyncableObjectInteractor
import javax.inject.Inject

/**
 * Keeps the time of the last settings download ("usersettings" in the sync preferences); the
 * settings have no local changes to send.
 */
class UserSettingsSyncInteractor @Inject constructor() : SyncableObjectInteractor<UserSettings>() {

    @Inject
    lateinit var userSettingsMapper: UserSettingsMapper

    /**
     * userId is not read. One time is kept under KEY, whichever user is signed in.
     */
    override fun getLastSyncTimestamp(userId: Long?): Long = VelratoAppBase.syncPrefs.getLastSyncTimestamp(KEY)

    override fun updateSyncTimestamp(serverTimestamp: Long, userId: Long?) {
        VelratoAppBase.syncPrefs.setTimestamp(serverTimestamp, KEY)
    }

    private companion object {
        const val KEY = "usersettings"
    }
}
