package velrato.android.ui.activity.presentation.screen.activity.player._page.model

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.common.data.unit.Weight

/**
 * Estimates the one-repetition maximum (1RM) that an activity's sets show, by Epley's formula:
 * weight × (1 + repetitions / 30), a single repetition counting as the weight itself.
 */
object Activity1RMCalculator {

    /**
     * The highest estimate of the activity's sets with repetitions and a weight; null without such a
     * set. Sets held for a time count no repetitions.
     */
    fun forActivity(activity: Activity): Weight? = activity.sets
        .filter { it.setType == SetType.REPS && it.amount > 0 && it.weight.value > 0f }
        .map { set -> Weight(if (set.amount == 1) set.weight.value else set.weight.value * (1f + set.amount / 30f), set.weight.unit) }
        .maxByOrNull { it.value }
}
