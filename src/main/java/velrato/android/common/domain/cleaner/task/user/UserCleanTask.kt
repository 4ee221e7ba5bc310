package velrato.android.common.domain.cleaner.task.user

import android.content.Context
import velrato.android.common.domain.cleaner.task.CleanTask
import velrato.android.common.domain.prefs.InstallIdPrefsInteractor
import javax.inject.Inject

/**
 * Clears the user's settings, credentials and sync times; the installation's id stays, since it
 * belongs to the device and not to the user.
 */
class UserCleanTask @Inject constructor() : CleanTask {

    @Inject
    lateinit var context: Context

    override suspend fun clean() {
        val prefs = context.getSharedPreferences("VirtuaGym.prefs", Context.MODE_PRIVATE)
        // Read first, since clear removes every key in the file.
        val installId = prefs.getString(InstallIdPrefsInteractor.INSTALL_ID, null)
        // The editor applies clear before the puts whatever the call order, so the id survives; a
        // null id leaves no key. commit finishes the write before returning.
        prefs.edit().clear().putString(InstallIdPrefsInteractor.INSTALL_ID, installId).commit()
        context.getSharedPreferences("VelratoApp.LastSync", Context.MODE_PRIVATE).edit().clear().commit()
    }
}
