/*
 * Fetches the messages pushed to the user in one request and maps them to Notification models.
 */
package velrato.android.virtuagym.domain.api.notification.requester

import velrato.android.virtuagym.domain.api.FitnessApiClient
import velrato.android.virtuagym.domain.model.notification.Notification
import velrato.android.virtuagym.domain.model.notification.NotificationMapper
import javax.inject.Inject

/**
 * Downloads the messages the server pushed to the user.
 */
class NotificationRequester @Inject constructor() {

    @Inject
    lateinit var notificationMapper: NotificationMapper

    @Inject
    lateinit var apiClient: FitnessApiClient

    /** A failed request throws. */
    suspend fun getNotifications(): List<Notification> {
        val response = apiClient.notificationApiClient.value.get()
        check(response.isSuccessful) { "Notification download failed: ${response.code()}" }
        // A successful response without a body or result list maps to an empty list.
        return notificationMapper.fromJsonModels(response.body()?.result.orEmpty())
    }
}
