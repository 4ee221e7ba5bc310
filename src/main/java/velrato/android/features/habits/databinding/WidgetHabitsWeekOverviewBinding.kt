/*
 * Builds the view binding by inflating the layout with no parent and then looking up the four
 * child views by id, so every field is set once inflate returns. The caller is left to attach the
 * root view.
 */
package velrato.android.features.habits.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import velrato.android.virtuagym.pro.duplex.R

/**
 * View binding for widget_habits_week_overview: the empty habit promotion with its close button,
 * the habits' weeks and the habit library button.
 */
class WidgetHabitsWeekOverviewBinding(
    private val rootLayout: LinearLayout,
    val promotionContainer: LinearLayout,
    val promotionCloseButton: Button,
    val habitWeekList: LinearLayout,
    val habitLibraryButton: Button,
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootLayout

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): WidgetHabitsWeekOverviewBinding {
            // With a null parent and attachToRoot false, the view returned is the layout's own
            // root. It must be a LinearLayout, or the cast throws.
            val view = inflater.inflate(R.layout.widget_habits_week_overview, null, false) as LinearLayout
            // Each !! throws while inflating if the layout lacks that id.
            return WidgetHabitsWeekOverviewBinding(
                view,
                view.findViewById(R.id.promotion_container)!!,
                view.findViewById(R.id.promotion_close_button)!!,
                view.findViewById(R.id.habit_week_list)!!,
                view.findViewById(R.id.habit_library_button)!!,
            )
        }
    }
}
