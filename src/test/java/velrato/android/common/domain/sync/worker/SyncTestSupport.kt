/*
 * Helpers for the sync worker tests. `awaitEnd` runs the Robolectric main looper and polls
 * WorkManager until every work under one unique name has finished. `serverClient` builds the API
 * client the worker uses, and `signIn` stores credentials in the encrypted prefs.
 * `ScriptedSyncWorker` is a `SyncWorker` whose sync result, server-load check and blocking point
 * come from companion fields. Those fields are shared by every worker instance, so a test calls
 * `reset` and then sets them before it enqueues work.
 */
package velrato.android.common.domain.sync.worker

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import org.robolectric.Shadows.shadowOf
import rx.Single
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.ActAsOtherAccountProvider
import velrato.android.common.data.api.AppInformationProvider
import velrato.android.common.data.api.CertificateTransparencyProvider
import velrato.android.common.data.api.MicroservicesNetworkingFactory
import velrato.android.common.data.api.MonolithRetrofitFactory
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.UserCredentialsProvider
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.SyncBus
import java.util.concurrent.CountDownLatch

/** Waits until every work of the unique name has ended, and gives their infos. */
fun WorkManager.awaitEnd(uniqueName: String = SyncType.DEFAULT.type): List<WorkInfo> {
    // The ten-second deadline ends the loop even if some work never finishes. The infos are then
    // returned as they stand, for example one still RUNNING, so the caller's state check fails
    // instead of the test hanging.
    val deadline = System.currentTimeMillis() + 10_000
    while (true) {
        // Callbacks posted to the paused Robolectric main looper only run when it is idled, so
        // each poll drains it before reading the states.
        shadowOf(Looper.getMainLooper()).idle()
        val infos = getWorkInfosForUniqueWork(uniqueName).get()
        // `all` is true on an empty list, so a name with no work returns at once with no infos.
        if (infos.all { it.state.isFinished } || System.currentTimeMillis() > deadline) return infos
        Thread.sleep(20)
    }
}

/** The app's client of the server stand-in, signed in with the stored credentials. */
fun serverClient(app: Application) = RetrofitApiClient().apply {
    microservicesNetworkingFactory = MicroservicesNetworkingFactory().apply {
        context = app
        userDetails = UserDetails()
        userCredentialsProvider = UserCredentialsProvider().also { it.context = app }
        certificateTransparencyProvider = CertificateTransparencyProvider()
        appInformationProvider = AppInformationProvider()
    }
    monolithRetrofitFactory = MonolithRetrofitFactory().apply {
        context = app
        userCredentialsProvider = UserCredentialsProvider()
        actAsOtherAccountProvider = ActAsOtherAccountProvider()
        certificateTransparencyProvider = CertificateTransparencyProvider()
        appInformationProvider = AppInformationProvider()
    }
}

/** Signs the user in as the app stores it after login. */
fun signIn(email: String, password: String) {
    // Both values go through `putEncryptedString` into the app-wide prefs under the profile keys.
    VelratoAppBase.prefs.putEncryptedString("profile.email", email)
    VelratoAppBase.prefs.putEncryptedString("profile.password", password)
}

/**
 * A sync worker whose own sync is set by the test; it gets its objects the way the app's
 * component hands them to the workers.
 */
class ScriptedSyncWorker(context: Context, params: WorkerParameters) : SyncWorker(context, params) {

    override val syncWorkerType = TYPE

    override fun injectDependencies() {
        // The detector gets the application context, whose ConnectivityManager a test can shadow
        // to report no active network.
        networkDetector = NetworkDetector().also { it.context = applicationContext }
        syncBus = SyncBus()
        retrofitApiClient = serverClient(applicationContext as Application)
    }

    override fun shouldCheckServerLoad() = checkServerLoad

    /**
     * `runs` is counted before the latch wait, so a polling test sees the run has started while it
     * is still blocked. With no latch the sync is returned at once, and each run returns whatever
     * `sync` holds at that moment.
     */
    override fun runSync(): Single<Number> {
        runs++
        release?.await()
        return sync
    }

    companion object {
        val TYPE = SyncWorkerManager.SyncWorkerType(ScriptedSyncWorker::class.java, "ScriptedSyncWorker")
        var sync: Single<Number> = Single.just(1)
        var checkServerLoad = false
        var release: CountDownLatch? = null
        /**
         * Volatile so that a count written on the thread running the worker is seen by the test
         * thread's polling loops.
         */
        @Volatile var runs = 0

        /**
         * Restores the defaults: a sync that succeeds with 1, no server-load check, no latch and
         * zero runs. Without this, values set by an earlier test carry over, since companion
         * fields outlive each test instance.
         */
        fun reset() {
            sync = Single.just(1)
            checkServerLoad = false
            release = null
            runs = 0
        }
    }
}
