package velrato.android.common.domain.sync.worker

/**
 * The unique-work name a sync is enqueued under. Workers that share a type queue behind one
 * another, and screens follow a running sync through it.
 */
enum class SyncType(val type: String) {
    /**
     * Changing this text moves every sync onto a new unique-work name.
     */
    DEFAULT("sync")
}
