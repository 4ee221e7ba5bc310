package velrato.android.common.data.db.operation

import rx.SingleSubscriber

/**
 * An operation whose writes, done in [runTransaction], are committed together or not at all; the
 * result is the count that [runTransaction] gives.
 */
abstract class AsyncDatabaseTransaction : AsyncDatabaseOperation<Int>() {

    abstract fun runTransaction(): Int

    final override fun compute(): Int {
        // Begun outside try, so endTransaction runs only for a begun transaction; if
        // runTransaction throws, nothing is marked successful and endTransaction rolls back.
        database.beginTransaction()
        try {
            val result = runTransaction()
            database.setTransactionSuccessful()
            return result
        } finally {
            database.endTransaction()
        }
    }

    override fun onResultReady(result: Int, subscriber: SingleSubscriber<in Int>) {
        subscriber.onSuccess(result)
    }
}
