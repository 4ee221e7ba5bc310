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

    /**
     * The local changes to send, in the form the interactor's requester takes (a list of syncables
     * or one batch); null when the interactor keeps none of that kind.
     */
    open suspend fun findUnsynced(): Any? = null

    open suspend fun findUpdated(): Any? = null

    open suspend fun findDeleted(): Any? = null
}
