package velrato.android.common.domain.sync

/**
 * What a screen does when a sync has finished: each event of [SyncBus.syncFinishedFlow] calls
 * [onSyncFinished].
 */
abstract class OnSyncFinishedAction {

    abstract fun onSyncFinished()

    /**
     * The option carried by the event is ignored. Every event, even a null one, triggers
     * onSyncFinished.
     */
    fun onEvent(event: CommonSyncTimestampTracker.Options?) {
        onSyncFinished()
    }
}
