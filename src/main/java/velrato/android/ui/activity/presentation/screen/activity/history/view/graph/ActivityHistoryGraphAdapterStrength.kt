package velrato.android.ui.activity.presentation.screen.activity.history.view.graph

import history.graph.providers.HistoryStrengthGraphProvider

/**
 * The strength history of an exercise as graph series, one value per past activity ([items],
 * oldest first), each built when first shown.
 */
@Suppress("UNCHECKED_CAST")
class ActivityHistoryGraphAdapterStrength(val items: List<ActivityHistoryGraphItemStrength>) {

    /**
     * Each series passes its own index to the provider, and the cast assumes a List<Float> result.
     * A new series needs a new index.
     */
    val calories: List<Float> by lazy(HistoryStrengthGraphProvider(this, 0) as () -> List<Float>)

    val weights: List<Float> by lazy(HistoryStrengthGraphProvider(this, 1) as () -> List<Float>)

    val reps: List<Float> by lazy(HistoryStrengthGraphProvider(this, 2) as () -> List<Float>)

    val sets: List<Float> by lazy(HistoryStrengthGraphProvider(this, 3) as () -> List<Float>)

    val totalWeights: List<Float> by lazy(HistoryStrengthGraphProvider(this, 4) as () -> List<Float>)

    val maxWeights: List<Float> by lazy(HistoryStrengthGraphProvider(this, 5) as () -> List<Float>)

    /**
     * Like the other series, this one is built on first access and then kept for the adapter's
     * life.
     */
    val oneRepMaxes: List<Float> by lazy(HistoryStrengthGraphProvider(this, 6) as () -> List<Float>)

    /** One graph value per item, as [value] reads it. */
    fun mapGraphValues(value: (ActivityHistoryGraphItemStrength) -> Any?): List<Float> = items.map { value(it) as Float }
}
