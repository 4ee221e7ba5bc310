package velrato.android.common.domain.sync.movetolibrary

/**
 * Marks the mapper of a syncable object, which reads it from the server's models and the database.
 */
interface SyncableObjectMapper<T : SyncableObject>
