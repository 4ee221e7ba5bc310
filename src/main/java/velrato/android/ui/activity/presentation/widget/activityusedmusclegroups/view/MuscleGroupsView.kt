package velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The muscles a workout trains, the most trained first: each activity's primary muscle groups
 * count its whole time, its secondary ones half of it.
 */
class MuscleGroupsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    /** The muscle groups (comma-separated names) of one activity and its time in seconds. */
    class MuscleGroupItem(val primaryMuscleGroups: String?, val secondaryMuscleGroups: String?, val durationSeconds: Long)

    fun setMuscleGroups(items: List<MuscleGroupItem>) {
        /**
         * The most trained group comes first. An empty list gives empty text.
         */
        text = weights(items).entries.sortedByDescending { it.value }.joinToString(", ") { it.key }
    }

    companion object {
        /** How much each muscle group is trained: its activities' seconds, a secondary group's at half. */
        fun weights(items: List<MuscleGroupItem>): Map<String, Long> {
            // Keeps first-seen order; the stable sort leaves tied groups in that order.
            val weights = LinkedHashMap<String, Long>()
            items.forEach { item ->
                names(item.primaryMuscleGroups).forEach { weights[it] = (weights[it] ?: 0) + item.durationSeconds * 2 }
                names(item.secondaryMuscleGroups).forEach { weights[it] = (weights[it] ?: 0) + item.durationSeconds }
            }
            return weights
        }

        /**
         * Names are trimmed and blanks dropped; matching is case-sensitive, and a name listed
         * twice counts twice.
         */
        private fun names(groups: String?): List<String> = groups.orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
    }
}
