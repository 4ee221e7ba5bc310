package velrato.android.common.data.api

import velrato.android.common.VelratoAppBase

/**
 * Tells the certificate transparency check which server environment the app talks to.
 */
open class CertificateTransparencyProvider {
    /**
     * The setting is read on every call, so switching "dev.usetest" changes the checked
     * environment without rebuilding clients.
     */
    open fun useTest(): Boolean = VelratoAppBase.prefs.getBoolean("dev.usetest")

    /**
     * The acceptance environment is never checked here.
     */
    open fun useAcceptance(): Boolean = false
}

/**
 * For clients built before the app's settings are read, such as the token service: the live
 * environment.
 */
class CompositeCertificateTransparencyProvider : CertificateTransparencyProvider() {
    override fun useTest() = false
}
