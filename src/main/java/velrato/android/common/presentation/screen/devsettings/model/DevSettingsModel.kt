package velrato.android.common.presentation.screen.devsettings.model

import velrato.android.common.VelratoAppBase
import javax.inject.Inject

/**
 * The developer settings kept in the preferences: whether requests act as another user, and which.
 */
class DevSettingsModel @Inject constructor() {

    val isActAsUserEnabled: Boolean
        get() = VelratoAppBase.prefs.getBoolean("dev.act_as_user")

    /**
     * Read on every access; 0 when no id is stored.
     */
    val actAsUserId: Long
        get() = VelratoAppBase.prefs.preferences.getLong("dev.act_as_user_id", 0)
}
