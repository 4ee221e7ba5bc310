package velrato.android.virtuagym.domain.model.clubevent

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.movetolibrary.SyncableObject

/**
 * An event of the club's schedule the user takes part in: [id] is its guid, [remoteId] the
 * server's number, [startTime] and [endTime] the times of day it shows.
 */
class ClubEvent(
    val id: String,
    val remoteId: Long?,
    val startTime: String?,
    val endTime: String?,
    val startDate: Timestamp,
    val endDate: Timestamp,
    val allDay: Boolean,
    val updated: Timestamp,
    val deleted: Boolean = false,
) : SyncableObject()
