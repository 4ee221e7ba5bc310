package velrato.android.virtuagym.domain.api.notification.client

import retrofit2.Response
import retrofit2.http.GET
import velrato.android.common.data.api.jsonModel.JsonModel

/** A pushed message as the platform API gives it; flags are 0 or 1, the time in seconds. */
class NotificationJsonModel(
    val push_notification_guid: String,
    val notification_text: String?,
    val notification_image: String?,
    val deeplink: String?,
    val viewed: Int?,
    val clicked: Int?,
    val timestamp: Long?,
    val deleted: Int?,
) : JsonModel

/**
 * A missing result is read as no messages by NotificationRequester.
 */
class NotificationsResponse(val result: List<NotificationJsonModel>?)

/** The platform API's list of the messages pushed to the user. */
interface NotificationApiClient {

    /**
     * Everything comes back in one response, with no paging.
     */
    @GET("v1/push_notification")
    suspend fun get(): Response<NotificationsResponse>
}
