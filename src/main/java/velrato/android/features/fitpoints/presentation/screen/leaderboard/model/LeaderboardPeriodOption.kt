package velrato.android.features.fitpoints.presentation.screen.leaderboard.model

import androidx.annotation.StringRes
import velrato.android.virtuagym.pro.duplex.R

/**
 * The periods the leaderboard ranks; [timeframe] names the period to the fitpoints service.
 */
enum class LeaderboardPeriodOption(val timeframe: String, @StringRes val titleResId: Int) {
    /**
     * Timeframes are sent as written; the declaration order is the order of the period chips.
     */
    THIS_WEEK("this_week", R.string.leaderboard_period_this_week),
    LAST_WEEK("last_week", R.string.leaderboard_period_last_week),
    THIS_MONTH("this_month", R.string.leaderboard_period_this_month),
    LAST_MONTH("last_month", R.string.leaderboard_period_last_month)
}
