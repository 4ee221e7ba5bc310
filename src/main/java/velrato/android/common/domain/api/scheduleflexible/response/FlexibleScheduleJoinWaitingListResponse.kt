package velrato.android.common.domain.api.scheduleflexible.response

import org.json.JSONObject

/**
 * The server's answer to joining an event's waiting list: its status and, per booking it made or
 * refused, the reason code (111: all spots are taken).
 */
class FlexibleScheduleJoinWaitingListResponse(val body: String, val statusCode: Int) {

    class Booking(val reason: Int)

    val bookings: List<Booking>
        get() {
            /**
             * A body that is not a JSON object gives no bookings.
             */
            val json = runCatching { JSONObject(body) }.getOrNull() ?: return emptyList()
            /**
             * Looks under result first, then at the top level; if neither has bookings, the list
             * is empty.
             */
            val list = json.optJSONObject("result")?.optJSONArray("bookings") ?: json.optJSONArray("bookings")
                ?: return emptyList()
            /**
             * A missing reason reads as 0.
             */
            return (0 until list.length()).map { Booking(list.getJSONObject(it).optInt("reason")) }
        }
}
