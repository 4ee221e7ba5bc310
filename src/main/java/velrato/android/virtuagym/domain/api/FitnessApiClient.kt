/*
 * Builds the fitness app's Retrofit service interfaces on the monolith Retrofit from
 * BaseApiClient. That Retrofit is created only when first needed, and all clients share it. Each
 * client is exposed as a Lazy, so callers read .value, which builds the client once and reuses it.
 */
package velrato.android.virtuagym.domain.api

import velrato.android.common.domain.api.BaseApiClient
import velrato.android.virtuagym.domain.api.account.client.AccountApiClient
import velrato.android.common.domain.api.scheduleflexible.client.FlexibleScheduleApiClient
import velrato.android.virtuagym.domain.api.clubevent.client.ClubEventApiClient
import velrato.android.virtuagym.domain.api.fcm.deviceregistration.client.DeviceRegistrationApiClient
import velrato.android.virtuagym.domain.api.notification.client.NotificationApiClient
import javax.inject.Inject

/**
 * The fitness app's own platform API endpoints; each client is built on first use.
 */
class FitnessApiClient @Inject constructor() : BaseApiClient() {

    /**
     * monolithRetrofitFactory comes from BaseApiClient and is first read when any client's value
     * is.
     */
    private val retrofit by lazy { monolithRetrofitFactory.createRetrofit() }

    val deviceRegistrationApiClient = lazy { retrofit.create(DeviceRegistrationApiClient::class.java) }

    val notificationApiClient = lazy { retrofit.create(NotificationApiClient::class.java) }

    val clubEventApiClient = lazy { retrofit.create(ClubEventApiClient::class.java) }

    val flexibleScheduleApiClient = lazy { retrofit.create(FlexibleScheduleApiClient::class.java) }

    val accountApiClient = lazy { retrofit.create(AccountApiClient::class.java) }
}
