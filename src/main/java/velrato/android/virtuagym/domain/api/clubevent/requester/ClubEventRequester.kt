package velrato.android.virtuagym.domain.api.clubevent.requester

import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.domain.api.FitnessApiClient
import velrato.android.virtuagym.domain.model.clubevent.ClubEvent
import velrato.android.virtuagym.domain.model.clubevent.ClubEventMapper
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Downloads the club events of a user up to the end of [timeRange].
 */
open class ClubEventRequester @Inject constructor() {

    /** The period whose events are downloaded, in seconds: from now until [DAYS_AHEAD] days on. */
    class TimeRange(val startTimestamp: Long, val endTimestamp: Long)

    @Inject
    lateinit var clubEventMapper: ClubEventMapper

    @Inject
    lateinit var apiClient: FitnessApiClient

    val timeRange: TimeRange
        get() {
            // Recomputed on each read. For example, now = 1,000,000 gives an end of 1,000,000 + 90
            // × 86,400 = 8,776,000.
            val now = Timestamp.now().getSeconds()
            return TimeRange(now, now + TimeUnit.DAYS.toSeconds(DAYS_AHEAD))
        }

    /**
     * Adds the user's events ending by [endTimestamp] to [events], [limit] a page, from the page
     * after those already in [events] until a page comes back short; a failed request throws.
     */
    suspend fun download(events: MutableList<ClubEvent>, userId: Long, limit: Int, endTimestamp: Long): List<ClubEvent> {
        // Limit must be positive, because with 0 no page is ever short and the loop never ends. A
        // last page that is full costs one more request, which comes back empty.
        while (true) {
            // The offset is events.size, so a prefilled list resumes after its entries.
            val response = apiClient.clubEventApiClient.value.getEvents(userId, endTimestamp, limit, events.size)
            check(response.isSuccessful) { "Club event download failed: ${response.code()}" }
            val page = clubEventMapper.fromJsonModels(response.body()?.result.orEmpty())
            events += page
            if (page.size < limit) return events
        }
    }

    companion object {
        const val DAYS_AHEAD = 90L
    }
}
