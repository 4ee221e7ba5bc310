package velrato.android.common.data.db.operation

/**
 * A transaction that runs [computeItem] for each item of the list and gives the sum of the
 * results; no list, or null items, count 0.
 */
abstract class AsyncDatabaseListTransaction<T>(val list: List<T>? = null) : AsyncDatabaseTransaction() {

    abstract fun computeItem(item: T & Any): Int

    /**
     * All items run in one transaction; an item that throws rolls back the whole list.
     */
    final override fun runTransaction(): Int = list.orEmpty().sumOf { item -> item?.let { computeItem(it) } ?: 0 }
}
