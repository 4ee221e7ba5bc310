package velrato.android.virtuagym.presentation.screen.workout.detail.view.header

import velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.view.MuscleGroupsView

/**
 * A muscle group the workout trains ([name] as the exercises name it) and how much, from 0 to 1:
 * 1 for the most trained group of the workout.
 */
data class MuscleGroup(val name: String, val intensity: Float) {

    companion object {
        /**
         * The groups of the workout's activities, the most trained first (weighted as the header's
         * muscle list weighs them).
         */
        fun fromItems(items: List<MuscleGroupsView.MuscleGroupItem>): ArrayList<MuscleGroup> {
            val weights = MuscleGroupsView.weights(items)
            val most = weights.values.maxOrNull() ?: return ArrayList()
            return weights.entries.sortedByDescending { it.value }
                .mapTo(ArrayList()) { MuscleGroup(it.key, if (most > 0) it.value.toFloat() / most else 1f) }
        }
    }
}
