/*
 * Counts the selected user's finished, not deleted activities that started in the last DAYS days,
 * sums their durations and kcal in one aggregate query, and hands count, minutes and kcal to
 * StatisticsCard.showTotals. loadData builds the query on the calling thread and runs it through a
 * Single, whose subscription goes into subscriptionHandler. view must be set before the result
 * arrives.
 */
package velrato.android.virtuagym.presentation.widget.card.statistics.presenter

import rx.subscriptions.CompositeSubscription
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.subscribeOnSuccess
import velrato.android.virtuagym.presentation.widget.card.statistics.view.StatisticsCard
import javax.inject.Inject

/**
 * Adds up the selected user's finished activities of the last [DAYS] days: how many, their
 * minutes (from their durations in seconds) and their kcal.
 */
class StatisticsCardPresenter @Inject constructor() {

    @Inject lateinit var userDetails: UserDetails

    lateinit var view: StatisticsCard

    val subscriptionHandler = CompositeSubscription()

    fun loadData() {
        // The window ends at the end of today and reaches back DAYS days. With DAY_MILLIS at
        // 86,400,000 it starts 2,592,000,000 ms earlier; that start is excluded and the end is
        // included.
        val end = Timestamp.now().endOfDay().getMillis()
        val query = SqlQueryBuilder().select("COUNT(*)", "SUM(${ActivityTable.DURATION})", "SUM(${ActivityTable.KCAL})").from(ActivityTable.TABLE)
            .where(ActivityTable.USER_ID).equalTo(userDetails.getSelectedUserId())
            .and(ActivityTable.COL_FINISHED).equalTo(1)
            .and(ActivityTable.DELETED).equalTo(0)
            .and(ActivityTable.startTime).compare(">", end - DAYS * DAY_MILLIS)
            .and(ActivityTable.startTime).compare("<=", end)
        subscriptionHandler.add(
            SelectDatabaseOperation(query.build()).asSingle()
                .map { cursor -> cursor.use { it.moveToFirst(); Triple(it.getInt(0), it.getLong(1) / 60, it.getLong(2)) } }
                .applySchedulers()
                .subscribeOnSuccess { (count, minutes, kcal) -> view.showTotals(count, minutes, kcal) }
        )
    }

    companion object {
        const val DAYS = 30L
        private const val DAY_MILLIS = 24 * 60 * 60 * 1000L
    }
}
