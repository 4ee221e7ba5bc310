package velrato.android.common.domain.sync.worker

import velrato.android.common.domain.sync.worker.SyncWorkerManager.SyncWorkerType

/**
 * The sync workers of the common module, each with the type it is enqueued under.
 */
enum class CommonSyncWorkerType(val type: SyncWorkerType) {
    /**
     * The name is plain text, so renaming the worker class leaves it unchanged.
     */
    IAB_PAYMENT_SYNC(SyncWorkerType(IABPaymentSyncWorker::class.java, "IABPaymentSyncWorker"))
}
