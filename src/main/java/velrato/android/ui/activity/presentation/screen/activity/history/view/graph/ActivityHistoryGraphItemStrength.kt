package velrato.android.ui.activity.presentation.screen.activity.history.view.graph

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.set.SetType

/**
 * One past strength [activity] of an exercise as a point of its history graph: the weight lifted in
 * all (reps × weight of each set), the heaviest set, the average weight of the sets, the estimated
 * one-rep max of the best set (Epley: weight × (1 + reps / 30)), the sets, the reps and the calories.
 * Sets held for a time count their weight but no reps.
 */
class ActivityHistoryGraphItemStrength(val activity: Activity) {

    /**
     * Only REPS sets feed totalWeight, oneRepMax and reps; a timed set's amount is seconds, not
     * repetitions.
     */
    private val repSets = activity.sets.filter { it.setType == SetType.REPS }

    /**
     * Summed as Double, then narrowed. For example, 10 × 50 + 8 × 60 = 980.
     */
    val totalWeight: Lazy<Float> = lazy { repSets.sumOf { (it.amount * it.weight.value).toDouble() }.toFloat() }

    val maxWeight: Lazy<Float> = lazy { activity.sets.maxOfOrNull { it.weight.value } ?: 0f }

    /**
     * An empty set list gives 0, not the NaN that average() returns for an empty list.
     */
    val weight: Lazy<Float> = lazy { if (activity.sets.isEmpty()) 0f else activity.sets.map { it.weight.value }.average().toFloat() }

    /**
     * Float division. For example, 100 kg × 5 reps gives 100 × (1 + 5/30) ≈ 116.7, and a single
     * rep gives ≈ 103.3.
     */
    val oneRepMax: Lazy<Float> = lazy { repSets.maxOfOrNull { it.weight.value * (1 + it.amount / 30f) } ?: 0f }

    val sets: Lazy<Int> = lazy { activity.sets.size }

    val reps: Lazy<Int> = lazy { repSets.sumOf { it.amount } }

    val calories: Lazy<Int> = lazy { activity.kcal }
}
