package velrato.android.common.domain.cleaner.task

/**
 * One part of the user's data that the cleaner removes.
 */
interface CleanTask {
    /**
     * Removes only this task's part; may suspend for storage work.
     */
    suspend fun clean()
}
