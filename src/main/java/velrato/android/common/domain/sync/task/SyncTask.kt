package velrato.android.common.domain.sync.task

import rx.Single

/**
 * A step of the background sync that runs as an Rx single: [sync] downloads the task's data (and
 * sends what changed on the device, where the task has such data), [sendLocalChanges] only sends.
 * Each succeeds with a number (a count, or the time the step took) once it is done.
 */
abstract class SyncTask {

    /**
     * The default ignores force and only sends local changes.
     */
    open fun sync(force: Boolean): Single<Number> = sendLocalChanges()

    /**
     * The default has nothing to send and succeeds with 0.
     */
    open fun sendLocalChanges(): Single<Number> = Single.just(0)
}
