package velrato.android.coaching.domain.sync

/**
 * Marker interface for coach client sync tasks.
 */
interface CoachClientSyncTask
