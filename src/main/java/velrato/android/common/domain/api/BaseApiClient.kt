package velrato.android.common.domain.api

import velrato.android.common.data.api.MicroservicesNetworkingFactory
import velrato.android.common.data.api.MonolithRetrofitFactory

/**
 * Base of the feature clients: the factories that build their Retrofit clients, for the platform
 * API and for the services.
 */
open class BaseApiClient {
    /**
     * Set by BaseApiClient_MembersInjector; reading either before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var monolithRetrofitFactory: MonolithRetrofitFactory
    lateinit var microServicesNetworkingFactory: MicroservicesNetworkingFactory
}
