package velrato.android

import velrato.android.common.VelratoAppBase
import velrato.stubs.keystore.AndroidKeyStoreStandIn

/**
 * The app base with nothing on top, for tests that need its process-wide preferences; the device
 * keystore is the software stand-in.
 */
class PrefsTestApp : VelratoAppBase() {
    override fun onCreate() {
        AndroidKeyStoreStandIn.install()
        super.onCreate()
    }
}
