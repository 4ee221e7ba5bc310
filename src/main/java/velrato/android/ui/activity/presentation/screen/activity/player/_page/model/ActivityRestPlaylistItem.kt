package velrato.android.ui.activity.presentation.screen.activity.player._page.model

/**
 * The rest between [previous] and [next]: a strength set's rest after it, or the rest after a
 * cardio activity; [remaining] counts its seconds still to go.
 */
class ActivityRestPlaylistItem(val previous: ActivityPlaylistItem, val next: ActivityPlaylistItem) : ActivityPlaylistItem() {

    /**
     * The rest comes from the item before it: a strength set's own rest, or a cardio activity's
     * rest period. Either is 0 when missing, and any other item gives 0.
     */
    val restDurationSeconds: Int = when (previous) {
        is StrengthActivityPlaylistItem -> previous.set?.rest ?: 0
        is CardioActivityPlaylistItem -> previous.activityInfo.activity?.restPeriodAfterExercise ?: 0
        else -> 0
    }

    /**
     * Starts full; the rest player lowers it by one each second.
     */
    var remaining: Int = restDurationSeconds
}
