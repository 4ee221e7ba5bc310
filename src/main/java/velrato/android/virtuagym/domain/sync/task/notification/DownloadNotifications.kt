/*
 * Acts as the subscribe action of a Single: when subscribed, it fetches the user's notifications
 * through NotificationRequester, has NotificationDataMapper replace the stored ones with them, and
 * reports the count it returns.
 */
package velrato.android.virtuagym.domain.sync.task.notification

import kotlinx.coroutines.runBlocking
import rx.Single
import rx.SingleSubscriber
import velrato.android.virtuagym.domain.api.notification.requester.NotificationRequester
import velrato.android.virtuagym.domain.db.notification.NotificationDataMapper
import javax.inject.Inject

/**
 * Downloads the user's notifications and stores them; gives the number stored, or the download's
 * error.
 */
class DownloadNotifications @Inject constructor() : Single.OnSubscribe<Number> {

    @Inject
    lateinit var notificationRequester: NotificationRequester

    @Inject
    lateinit var notificationDataMapper: NotificationDataMapper

    override fun call(subscriber: SingleSubscriber<in Number>) {
        try {
            // runBlocking holds the subscribing thread until both suspend calls finish.
            val stored = runBlocking {
                notificationDataMapper.replaceNotifications(notificationRequester.getNotifications())
            }
            subscriber.onSuccess(stored)
        } catch (error: Exception) {
            subscriber.onError(error)
        }
    }
}
