package velrato.android.common.domain.sync.movetolibrary

abstract class SyncableObjectInteractor<Syncable : SyncableObject> {

    abstract fun updateSyncTimestamp(serverTimestamp: Long, userId: Long?)

    abstract fun getLastSyncTimestamp(userId: Long?): Long

    /**
     * Default implementations return empty lists, so subclasses only override the queries they
     * support.
     */
    open suspend fun getSyncableObjects(): List<Syncable> {
        return emptyList()
    }

    open suspend fun getPendingSyncables(): List<Syncable> {
        return emptyList()
    }

    open suspend fun getDeletedSyncables(): List<Syncable> {
        return emptyList()
    }
}
