package velrato.android.common

import android.app.Application
import velrato.android.common.domain.prefs.VelratoPrefs
import velrato.android.common.domain.prefs.SyncPrefs
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Base Application for every app flavour, and the holder of process-wide state reached through the
 * companion object.
 */
abstract class VelratoAppBase : Application() {

    override fun onCreate() {
        super.onCreate()
        // Set before the preferences so that anything reading the companion during setup already
        // sees the instance.
        instance = this
        prefs = VelratoPrefs(getSharedPreferences("VirtuaGym.prefs", MODE_PRIVATE))
        syncPrefs = SyncPrefs(getSharedPreferences("VelratoApp.LastSync", MODE_PRIVATE))
    }

    open fun getFlavorName(): String {
        return ""
    }

    companion object {

        lateinit var instance: VelratoAppBase private set
        lateinit var prefs: VelratoPrefs private set
        lateinit var syncPrefs: SyncPrefs private set

        /** A feature setting kept in the preferences, or [defaultValue] while none is kept. */
        fun getBooleanSetting(key: String, defaultValue: Boolean): Boolean =
            prefs.preferences.getBoolean(key, defaultValue)

        fun setBooleanSetting(key: String, value: Boolean) {
            prefs.preferences.edit().putBoolean(key, value).apply()
        }

        /**
         * Whether a free cancel of a flexible-schedule class asks the member to confirm first (the
         * setting `show_cancel_flexible_schedule_warning_when_credits`; off unless set).
         */
        fun shouldShowCancelFlexibleScheduleWarningWhenCredits(): Boolean =
            getBooleanSetting("show_cancel_flexible_schedule_warning_when_credits", false)

        /**
         * Stays null until something assigns it, so readers must handle the null case.
         */
        var sessionId: Int? = null

        /**
         * A supervisor job keeps one failed child from cancelling its siblings; CoroutineBus.reset
         * swaps both the job and the scope.
         */
        var scopeJob: CompletableJob = SupervisorJob()
        var scope: CoroutineScope = CoroutineScope(Dispatchers.Main + scopeJob)
    }
}
