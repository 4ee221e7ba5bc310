package velrato.android.common.domain.prefs

import velrato.android.common.VelratoAppBase
import java.util.UUID

/**
 * Keeps the id of this installation in the preferences: made once, on the first launch.
 */
class InstallIdPrefsInteractor {

    /**
     * Each call replaces the stored id, so it must run only once, on the first launch.
     */
    fun createInstallId() {
        VelratoAppBase.prefs.putString(INSTALL_ID, UUID.randomUUID().toString())
    }

    companion object {
        const val INSTALL_ID = "install_id"
    }
}
