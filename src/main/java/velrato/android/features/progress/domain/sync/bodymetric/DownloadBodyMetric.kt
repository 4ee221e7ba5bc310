package velrato.android.features.progress.domain.sync.bodymetric

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.features.progress.domain.api.bodymetric.requester.BodyMetricRequester
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import javax.inject.Inject

/**
 * Downloads the body metrics changed on the server since the last download and stores them: the
 * rows of their remote ids are replaced, deleted ones are only removed.
 */
open class DownloadBodyMetric @Inject constructor() {

    @Inject
    lateinit var bodyMetricRequester: BodyMetricRequester

    @Inject
    lateinit var bodyMetricDataMapper: BodyMetricDataMapper

    /** The user's own metrics; the coach's download asks for a client's. */
    open suspend fun downloadBodyMetric(): List<BodyMetric> = bodyMetricRequester.getMapped()

    /** Keeps the time the download started as the next one's starting point. */
    open fun createOnSuccessLogTime(): OnSuccessLogTime<*> = CommonOnSuccessUpdateSyncTimestamp(
        null, "Meltato downloaded", CommonSyncTimestampTracker.Options.BODYMETRIC, null, Timestamp.now()
    )

    suspend fun download() {
        // Created before the request, so Timestamp.now() marks the download's start. Server
        // changes made while it runs fall after that time and come with the next download.
        val onSuccess = createOnSuccessLogTime()
        val metrics = downloadBodyMetric()
        // Removing rows by remote id first keeps one row per metric. An edited metric replaces its
        // old row, and a deleted one only disappears.
        bodyMetricDataMapper.deleteByRemoteId(metrics)
        bodyMetricDataMapper.insert(metrics.filter { !it.deleted })
        // Reached only when the request and both writes succeed. A throw keeps the previous sync
        // time.
        onSuccess.call()
    }
}
