/*
 * loadData selects the start times of activities in the window and reads the cursor inside a
 * Single. It sorts the times into weekly buckets and hands the view one (week start, count) pair
 * per week. view must be set before a result arrives, and each subscription is added to
 * subscriptionHandler.
 */
package velrato.android.virtuagym.presentation.widget.card.history.presenter

import rx.subscriptions.CompositeSubscription
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.subscribeOnSuccess
import velrato.android.virtuagym.presentation.widget.card.history.view.HistoryCard
import javax.inject.Inject

/**
 * Counts the selected user's finished activities in each of the last [WEEKS] weeks (of seven
 * days, the latest ending today), latest first.
 */
class HistoryCardPresenter @Inject constructor() {

    @Inject lateinit var userDetails: UserDetails

    lateinit var view: HistoryCard

    val subscriptionHandler = CompositeSubscription()

    fun loadData() {
        val end = Timestamp.now().endOfDay().getMillis()
        // start = end + 1 − 4 × 604,800,000, so the range from start to end, both included, is
        // exactly 28 days long.
        val start = end + 1 - WEEKS * WEEK_MILLIS
        val query = SqlQueryBuilder().select(ActivityTable.startTime).from(ActivityTable.TABLE)
            .where(ActivityTable.USER_ID).equalTo(userDetails.getSelectedUserId())
            .and(ActivityTable.COL_FINISHED).equalTo(1)
            .and(ActivityTable.DELETED).equalTo(0)
            .and(ActivityTable.startTime).compare(">=", start)
            .and(ActivityTable.startTime).compare("<=", end)
        subscriptionHandler.add(
            SelectDatabaseOperation(query.build()).asSingle()
                .map { cursor -> cursor.use { generateSequence { if (it.moveToNext()) it.getLong(0) else null }.toList() } }
                .applySchedulers()
                .subscribeOnSuccess { times ->
                    val counts = (0 until WEEKS).map { week -> times.count { (end - it) / WEEK_MILLIS == week.toLong() } }
                    // Each label is the first millisecond of its bucket; for example, week 0
                    // starts at end + 1 − WEEK_MILLIS.
                    view.showWeeks(counts.mapIndexed { week, count -> Timestamp.fromMillis(end + 1 - (week + 1) * WEEK_MILLIS) to count })
                }
        )
    }

    companion object {
        const val WEEKS = 4
        private const val WEEK_MILLIS = 7 * 24 * 60 * 60 * 1000L
    }
}
