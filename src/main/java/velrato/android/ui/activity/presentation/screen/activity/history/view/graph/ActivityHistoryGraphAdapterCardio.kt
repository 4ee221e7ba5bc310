package velrato.android.ui.activity.presentation.screen.activity.history.view.graph

import history.graph.providers.HistoryCardioGraphProvider

/**
 * The cardio history of an exercise as graph series, one value per past activity ([items], oldest
 * first): [durations], [distances], [speeds] and [calories], each built when first shown.
 */
@Suppress("UNCHECKED_CAST")
class ActivityHistoryGraphAdapterCardio(val items: List<ActivityHistoryGraphItemCardio>) {

    /**
     * Each series passes its own index to the provider, and the cast assumes the provider yields
     * List<Float>. A new series needs an index of its own.
     */
    val durations: List<Float> by lazy(HistoryCardioGraphProvider(this, 0) as () -> List<Float>)

    val distances: List<Float> by lazy(HistoryCardioGraphProvider(this, 1) as () -> List<Float>)

    val speeds: List<Float> by lazy(HistoryCardioGraphProvider(this, 2) as () -> List<Float>)

    val calories: List<Float> by lazy(HistoryCardioGraphProvider(this, 3) as () -> List<Float>)

    /** One graph value per item, as [value] reads it. */
    fun mapGraphValues(value: (ActivityHistoryGraphItemCardio) -> Any?): List<Float> = items.map { value(it) as Float }
}
