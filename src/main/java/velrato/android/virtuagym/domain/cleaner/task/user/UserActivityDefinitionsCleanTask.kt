package velrato.android.virtuagym.domain.cleaner.task.user

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.cleaner.task.CleanTask
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import javax.inject.Inject

/**
 * Forgets when the user's own activity definitions were last downloaded, so that the next user's
 * come down whole (they are stored with the others, which `ActivityDefinitionCleanTask` deletes).
 */
class UserActivityDefinitionsCleanTask @Inject constructor() : CleanTask {

    /**
     * Zero is the earliest possible time, so the next sync of this option fetches the full set
     * rather than only what changed since the last download.
     */
    override suspend fun clean() {
        CommonSyncTimestampTracker.setLastSyncTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION_MINE, Timestamp.fromMillis(0))
    }
}
