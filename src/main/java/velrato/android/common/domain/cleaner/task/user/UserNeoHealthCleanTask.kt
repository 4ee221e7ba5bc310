package velrato.android.common.domain.cleaner.task.user

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.cleaner.task.CleanTask
import javax.inject.Inject

/**
 * Forgets the NeoHealth devices paired for the user (their names, addresses, versions and sync
 * times, all kept under `device.neo_health`).
 */
class UserNeoHealthCleanTask @Inject constructor() : CleanTask {

    override suspend fun clean() {
        val preferences = VelratoAppBase.prefs.preferences
        val editor = preferences.edit()
        // getAll hands back a copy, so removing keys through the editor while filtering does not
        // touch the map being read.
        preferences.all.keys.filter { it.startsWith("device.neo_health") }.forEach { editor.remove(it) }
        // commit, so the keys are gone when clean returns.
        editor.commit()
    }
}
