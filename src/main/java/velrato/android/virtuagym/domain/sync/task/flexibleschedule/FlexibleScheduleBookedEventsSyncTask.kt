/*
 * Plugs the flexible schedule download into the common SyncTask flow. getSyncInteractor hands over
 * the interactor that keeps the last download time. hasLocalChanges always answers false, so
 * nothing is sent. getRemoteChanges fetches the events, stores them through ClubEventDataMapper
 * and sets the reminder again.
 */
package velrato.android.virtuagym.domain.sync.task.flexibleschedule

import velrato.android.common.data.api.bodyOrThrow
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import velrato.android.common.domain.sync.movetolibrary.SyncTask
import velrato.android.common.domain.sync.movetolibrary.SyncableObjectInteractor
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.virtuagym.data.notification.reminder.ReminderNotificationController
import velrato.android.virtuagym.domain.api.FitnessApiClient
import velrato.android.virtuagym.domain.db.clubevent.ClubEventDataMapper
import velrato.android.virtuagym.domain.model.clubevent.ClubEvent
import velrato.android.virtuagym.domain.model.clubevent.ClubEventMapper
import javax.inject.Inject

/**
 * Downloads the user's flexible schedule events, where a club has the flexible schedule: the
 * booked ones are stored as club events, the others removed, and the reminder of the next booked
 * event is set.
 */
class FlexibleScheduleBookedEventsSyncTask @Inject constructor() : SyncTask<ClubEvent>() {

    @Inject
    lateinit var syncInteractor: FlexibleScheduleBookedEventsSyncInteractor

    @Inject
    lateinit var apiClient: FitnessApiClient

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var clubEventMapper: ClubEventMapper

    @Inject
    lateinit var clubEventDataMapper: ClubEventDataMapper

    @Inject
    lateinit var syncPermissionInteractor: SyncPermissionInteractor

    @Inject
    lateinit var reminderNotificationController: ReminderNotificationController

    override fun getSyncInteractor(): SyncableObjectInteractor<ClubEvent> = syncInteractor

    override fun hasLocalChanges() = false

    override suspend fun getRemoteChanges(lastSyncTimestamp: Int) {
        // Without a primary club or a club with the flexible schedule, it returns before any
        // request, leaving the stored events and the sync time as they are.
        if (!UserDetails.hasPrimaryClub() || !ClubFeatures.isFeatureEnabledByAnyClub(ClubFeatureOption.FLEXIBLE_SCHEDULE)) return
        // A null result list counts as no events.
        val events = apiClient.flexibleScheduleApiClient.value.getBookedEvents().bodyOrThrow().result.orEmpty()
            .map { clubEventMapper.fromFlexibleScheduleEvent(it) }
        // Deleted events are removed and the rest replaced, so each event is either removed or
        // stored.
        clubEventDataMapper.deleteClubEvents(events.filter { it.deleted })
        clubEventDataMapper.replaceClubEvents(events.filterNot { it.deleted })
        // The time, in seconds, is stored only after both writes, so a failure above keeps the
        // previous time.
        updateSyncTimestamp(Timestamp.now().getSeconds())
        // Runs after the store, so the reminder is picked from the new bookings.
        reminderNotificationController.scheduleUpcomingBookedEventReminder()
    }
}
