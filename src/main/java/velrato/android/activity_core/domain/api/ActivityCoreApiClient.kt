/*
 * Each of the four service properties gets its own Retrofit from the inherited
 * monolithRetrofitFactory the first time it is read, and then keeps that proxy for later reads.
 * Kotlin's default lazy is synchronized, so threads that read the property at the same moment
 * still get one instance. Nothing is built for a service that is never read.
 */
package velrato.android.activity_core.domain.api

import velrato.android.activity_core.domain.api.activity.client.ActivityApiClient
import velrato.android.activity_core.domain.api.activitydefinition.client.ActivityDefinitionApiClient
import velrato.android.activity_core.domain.api.plandefinition.client.PlanDefinitionApiClient
import velrato.android.activity_core.domain.api.planinstance.client.PlanInstanceApiClient
import velrato.android.common.domain.api.BaseApiClient

/**
 * The platform API's clients for the activities' data, built on first use.
 */
class ActivityCoreApiClient : BaseApiClient() {

    val activityDefinitionApiClient: ActivityDefinitionApiClient by lazy {
        monolithRetrofitFactory.createRetrofit().create(ActivityDefinitionApiClient::class.java)
    }

    val activityApiClient: ActivityApiClient by lazy {
        monolithRetrofitFactory.createRetrofit().create(ActivityApiClient::class.java)
    }

    val planInstanceApiClient: PlanInstanceApiClient by lazy {
        monolithRetrofitFactory.createRetrofit().create(PlanInstanceApiClient::class.java)
    }

    val planDefinitionApiClient: PlanDefinitionApiClient by lazy {
        monolithRetrofitFactory.createRetrofit().create(PlanDefinitionApiClient::class.java)
    }
}
