package velrato.android.common.data.crashlytics

import velrato.android.common.domain.model.user.User
import velrato.android.logging.Logger

/**
 * Stand-in for the crash-report service (Firebase Crashlytics), which needs the app's Firebase
 * project and can't be reached here: it keeps the signed-in user's id as the user of the crash
 * reports, which the app's log carries.
 */
object CrashlyticsInteractor {

    var userId: String? = null
        private set

    @JvmStatic
    fun setUser(user: User) {
        userId = user.userId.toString()
        Logger.log("Crash reports are for user $userId")
    }
}
