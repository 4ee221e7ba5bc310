package velrato.android.common.data.db

/**
 * Base of the classes that read entities of type T from the local database.
 */
abstract class Repository<T>
