package velrato.android.networking.factory.interceptor

import com.appmattus.certificatetransparency.BasicAndroidCTLogger
import com.appmattus.certificatetransparency.certificateTransparencyInterceptor
import velrato.android.common.data.api.CertificateTransparencyProvider
import okhttp3.Interceptor
import okhttp3.Response

/**
 * An interceptor to validate the SSL-server security and thereby prevent MITM attacks.
 */
class CertificateTransparencyInterceptor(private val certificateTransparencyProvider: CertificateTransparencyProvider) : Interceptor {

    /**
     * Builds a new checker for every request. The wildcard patterns cover subdomains of the listed
     * hosts.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        // The environment flags are queried but don't change the checked hosts
        certificateTransparencyProvider.useTest()
        certificateTransparencyProvider.useAcceptance()

        // Create a new certificate transparency interceptor for the checked hosts
        return certificateTransparencyInterceptor {
            // The false argument is passed to the logger on every request.
            logger = BasicAndroidCTLogger(false)
            +"*.fitclub.example"
            +"*.badssl.com"
        }.intercept(chain)
    }
}
