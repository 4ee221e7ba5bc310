package velrato.android.common.domain.sync.movetolibrary

import velrato.android.common.VelratoAppBase

/**
 * Base of the coroutine sync tasks. A sync first sends the local changes (deleted, new, then
 * updated objects) and then downloads the server's changes since the last sync.
 */
abstract class SyncTask<T : SyncableObject> {

    /** False keeps the task from talking to the server at all. */
    open val remoteSyncEnabled: Boolean = true

    /** True when the user belongs to a club (a primary club is stored). */
    open val isClub: Boolean
        get() = VelratoAppBase.prefs.preferences.contains("profile.primary_club")

    abstract fun getSyncInteractor(): SyncableObjectInteractor<T>

    /** False skips sending, for tasks that only download. */
    open fun hasLocalChanges(): Boolean = true

    /** True for the tasks that sync the data of the coach's selected client. */
    open fun isCoachClientSyncEnabled(): Boolean = false

    open suspend fun prepareSync() {}

    /**
     * Downloads and stores what changed on the server since [lastSyncTimestamp] (0 downloads
     * everything).
     */
    abstract suspend fun getRemoteChanges(lastSyncTimestamp: Int)

    open suspend fun sendDeleted() {
        getSyncInteractor().getDeletedSyncables().forEach { sendRequestForDeletedObject(it) }
    }

    open suspend fun sendUnsynced() {
        getSyncInteractor().getPendingSyncables().forEach { sendRequestForUnsyncedObject(it) }
    }

    open suspend fun sendUpdated() {}

    open suspend fun sendRequestForUnsyncedObject(syncableObject: T) {}

    open suspend fun sendRequestForDeletedObject(syncableObject: T) {}

    open suspend fun onSyncFinished() {}

    open suspend fun onSyncFailed() {}

    protected open fun updateSyncTimestamp(timestamp: Long) {
        getSyncInteractor().updateSyncTimestamp(timestamp, null)
    }

    /**
     * Runs one sync. With [shouldSyncAll] the stored sync time is reset first, so everything is
     * downloaded again. A failure runs [onSyncFailed] and is passed on to the caller.
     */
    suspend fun sync(shouldSyncAll: Boolean = false) {
        // With remote sync off, nothing runs, not even prepareSync, onSyncFinished or
        // onSyncFailed.
        if (!remoteSyncEnabled) return
        try {
            prepareSync()
            // Deleted objects go out first, then new ones, then updated ones.
            if (hasLocalChanges()) {
                sendDeleted()
                sendUnsynced()
                sendUpdated()
            }
            // The reset comes after the local changes are sent. The stored time reads back as 0
            // below, so everything is downloaded.
            if (shouldSyncAll) {
                updateSyncTimestamp(0)
            }
            getRemoteChanges(getSyncInteractor().getLastSyncTimestamp(null).toInt())
            onSyncFinished()
        } catch (throwable: Throwable) {
            onSyncFailed()
            throw throwable
        }
    }
}
