package velrato.android.ui.activity.presentation.screen.workout.detail.view.activity

import android.widget.FrameLayout
import android.widget.ImageView
import velrato.android.common.extensions.dpToPx
import velrato.android.virtuagym.pro.duplex.R

/**
 * Draws, once the nested list of [holder] has laid out its rows, a link mark on the edge between
 * each two linked activities.
 */
class UpdateRunnable(private val holder: WorkoutDetailLinkedActivitiesItemViewHolder) : Runnable {

    override fun run() {
        val list = holder.binding.list
        val container = holder.binding.linkContainer
        // Cleared first so that running again does not stack marks.
        container.removeAllViews()
        val size = 16.dpToPx(container.context)
        // One mark between each two rows: childCount − 1, none for a single row.
        for (index in 0 until list.childCount - 1) {
            val mark = ImageView(container.context).apply { setImageResource(R.drawable.ic_link_variant) }
            // Centred on the row's bottom edge, e.g. a 48 px mark on a 200 px edge gets a top
            // margin of 176.
            container.addView(mark, FrameLayout.LayoutParams(size, size).apply { topMargin = list.getChildAt(index).bottom - size / 2 })
        }
    }
}
