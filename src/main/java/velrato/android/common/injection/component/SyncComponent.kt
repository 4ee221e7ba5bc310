package velrato.android.common.injection.component

import velrato.android.common.domain.sync.worker.IABPaymentSyncWorker

/**
 * Injects the common module's sync workers.
 */
interface SyncComponent {
    /**
     * Sets the worker's network detector, bus, API client and its user, payment and club sync
     * tasks.
     */
    fun inject(worker: IABPaymentSyncWorker)
}
