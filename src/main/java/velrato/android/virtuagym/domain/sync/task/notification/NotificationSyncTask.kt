/*
 * Wraps the injected DownloadNotifications in an rx Single, so sync and syncNotifications both
 * emit whatever count it delivers; the field must be injected before either is called.
 */
package velrato.android.virtuagym.domain.sync.task.notification

import velrato.android.common.domain.sync.task.SyncTask
import javax.inject.Inject
import rx.Single

class NotificationSyncTask @Inject constructor() : SyncTask() {

    @Inject
    lateinit var downloadNotifications: DownloadNotifications

    override fun sync(force: Boolean): Single<Number> = syncNotifications(force)

    fun syncNotifications(clearExisting: Boolean): Single<Number> {
        return Single.create(downloadNotifications)
    }
}
