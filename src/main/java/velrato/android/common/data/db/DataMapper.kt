package velrato.android.common.data.db

/**
 * Base of the classes that write entities to the local database through the operations.
 */
abstract class DataMapper
