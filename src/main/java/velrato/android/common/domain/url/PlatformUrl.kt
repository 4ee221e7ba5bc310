/*
 * Supplies platform endpoints. The API domain and the static hostname are read from string
 * resources through the injected retriever on each access. The v1 API base URL comes from
 * ApiResourcesMicroservices, called with false.
 */
package velrato.android.common.domain.url

import velrato.android.common.presentation.resource.ResourceRetrieverImpl
import velrato.android.networking.api.ApiResourcesMicroservices
import velrato.android.virtuagym.pro.duplex.R
import javax.inject.Inject

class PlatformUrl @Inject constructor() {

    @Inject lateinit var resourceRetriever : ResourceRetrieverImpl

    val apiDomain: String
        get() {
            return resourceRetriever.getString(R.string.default_domain_api)
        }

    /**
     * The base URL of the platform API: the "server_url" setting, else the live platform.
     */
    fun aPlatformForV1Api(): String = ApiResourcesMicroservices.getServerUrl(false)

    val staticHostname: String
        get() {
            return resourceRetriever.getString(R.string.hostname_static_live)
        }

}
