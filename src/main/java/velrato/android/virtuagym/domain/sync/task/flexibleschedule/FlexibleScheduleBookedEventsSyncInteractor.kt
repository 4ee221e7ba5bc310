package velrato.android.virtuagym.domain.sync.task.flexibleschedule

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.sync.movetolibrary.SyncableObjectInteractor
import velrato.android.virtuagym.domain.model.clubevent.ClubEvent
import javax.inject.Inject

/**
 * Keeps the time of the last download of the booked flexible schedule events (seconds); the
 * bookings are made on the server, so there is nothing to send.
 */
class FlexibleScheduleBookedEventsSyncInteractor @Inject constructor() : SyncableObjectInteractor<ClubEvent>() {

    /**
     * userId is ignored, so one timestamp under KEY serves whoever is signed in.
     */
    override fun getLastSyncTimestamp(userId: Long?): Long = VelratoAppBase.syncPrefs.getLastSyncTimestamp(KEY)

    override fun updateSyncTimestamp(serverTimestamp: Long, userId: Long?) {
        // Stored in seconds, as the sync task passes Timestamp.now().getSeconds().
        VelratoAppBase.syncPrefs.setTimestamp(serverTimestamp, KEY)
    }

    private companion object {
        const val KEY = "flexible_schedule_booked_events"
    }
}
