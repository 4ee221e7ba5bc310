package velrato.android.ui.activity.presentation.screen.activity.history.view.graph

import history.graph.providers.CardioGraphValueProvider
import velrato.android.activity_core.domain.model.activity.Activity

/**
 * One past cardio [activity] of an exercise as a point of its history graph: the duration (in the
 * activity's own unit), distance, calories and speed, each read when first shown.
 */
@Suppress("UNCHECKED_CAST")
class ActivityHistoryGraphItemCardio(@JvmField val activity: Activity) {

    /**
     * Each value is read on first access of its Lazy and then kept; the index tells the provider
     * which value to read.
     */
    val duration: Lazy<Float> = lazy(CardioGraphValueProvider(this, 0) as () -> Float)

    val distance: Lazy<Float> = lazy(CardioGraphValueProvider(this, 1) as () -> Float)

    val calories: Lazy<Float> = lazy(CardioGraphValueProvider(this, 2) as () -> Float)

    val speed: Lazy<Float> = lazy(CardioGraphValueProvider(this, 3) as () -> Float)
}
