/*
 * A one-argument function with two modes that share a captured start timestamp. Mode 0 logs the
 * milliseconds elapsed since that timestamp and passes the plan definition list through unchanged;
 * any other mode reports whether a history card item's date falls on the same day as the
 * timestamp.
 */
package velrato.android.activity_core.domain.db.plandefinition

import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.data.unit.Timestamp
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.widget.card.history.model.HistoryCardItem

class TimedFunction(private val mode : Int, private val timestamp: Timestamp) :Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (mode) {
            0 -> {
                // Logs how long the query took since the start timestamp
                val p1 = p1 as List<PlanDefinition>

                val builder = StringBuilder()
                builder.append("Query time: UnusedPlanDefinitions: ")
                // Elapsed time is the current clock minus the start, e.g. a start at 1000 and now
                // at 1250 log "Query time: UnusedPlanDefinitions: 250ms".
                builder.append(System.currentTimeMillis() - timestamp.getMillis())
                builder.append("ms")

                val message = builder.toString()
                Logger.log(message)

                return p1
            }
            else -> return (p1 as HistoryCardItem).date.isSameDay(timestamp)
        }
    }
}
