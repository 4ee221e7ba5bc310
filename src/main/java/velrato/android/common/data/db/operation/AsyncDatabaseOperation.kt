/*
 * Base for database work: a subclass implements compute() against the injected SQLiteDatabase.
 * Callers run it either by suspending on the IO dispatcher or through a deprecated RxJava Single,
 * which hands compute() to AsyncOperationSubscriber and then calls onResultReady. Companion
 * helpers build selection strings paired with matching argument arrays.
 */
package velrato.android.common.data.db.operation

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.data.rxjava.OnErrorLogException
import velrato.android.common.injection.CommonInjector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rx.Single
import rx.SingleSubscriber
import rx.schedulers.Schedulers

abstract class AsyncDatabaseOperation<Result> {

    /**
     * This is read when the object is constructed, so CommonInjector.applicationComponent must be
     * ready before any subclass is created.
     */
    @JvmField
    val database: SQLiteDatabase = CommonInjector.applicationComponent.database()

    abstract fun compute() : Result

    /**
     * Suspending the execution of the operation on the IO dispatcher.
     */
    suspend fun execute(): Result {
        // Any exception thrown by compute() reaches the caller of execute.
        return withContext(Dispatchers.IO) {
            compute()
        }
    }

    /**
     * This returns a [Single] Subscribe Operation that computes the result on the IO scheduler
     * and logs any error.
     */
    @Deprecated("Please use suspending executions instead.")
    fun asSingle() : Single<Result> {
        // Computes on subscription and passes the result to onResultReady.
        return Single.create(AsyncOperationSubscriber<Result>(this, AsyncOperationSubscriber.DB_OPERATION))
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .doOnError(OnErrorLogException())
    }

    /**
     * With asSingle this is the only place the subscriber is signalled, so a subclass used that
     * way must override it and call onSuccess or onError.
     */
    open fun onResultReady(result: Result, subscriber: SingleSubscriber<in Result>) {}

    companion object {
        /**
         * Pair this with buildStringSelection: null gives no arguments for "col IS NULL", while
         * "a" gives ["a"] for the single "?" in "col = ?".
         */
        fun stringArgs(string: String?): Array<String> {
            return when (string) {
                null -> emptyArray()
                else -> arrayOf(string)
            }
        }

        fun longArgs(long: Long?): Array<String> {
            return when (long) {
                null -> emptyArray()
                else -> arrayOf(long.toString())
            }
        }

        /**
         * For example, ("entity_id", 7) gives "entity_id = ?" to use with longArgs(7) = ["7"],
         * while null gives "entity_id IS NULL" with longArgs(null) = [].
         */
        fun buildEntityIdSelection(entityIdColumnName: String, entityId: Long?): String {
            return when (entityId) {
                null -> "%s IS NULL".format(entityIdColumnName)
                else -> "%s = ?".format(entityIdColumnName)
            }
        }

        fun buildStringSelection(columnName: String, string: String?): String {
            return when (string) {
                null -> "%s IS NULL".format(columnName)
                else -> "%s = ?".format(columnName)
            }
        }
    }
}
