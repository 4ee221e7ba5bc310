/*
 * A one-argument function object dispatched on `kind`. Kind 0 sets whether `itemId` is in a
 * selection state, based on a checked flag. Kind 1 writes `itemId` as an activity's order and
 * saves the activity through the interactor's mapper. Other kinds treat `itemId` as a drawable id
 * picked from a calendar widget menu. The secondary constructor always builds kind 1.
 */
package velrato.android.compose.bottomsheet

import android.view.View
import androidx.compose.runtime.MutableState
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemOrderInteractor
import velrato.android.virtuagym.presentation.widget.calendar.view.CalendarWidgetMenuItemClick
import velrato.android.virtuagym.pro.duplex.R

class MenuActionHandler(
    val source: Any,
    val itemId: Int,
    val kind: Int
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> {
                val isChecked = value as Boolean
                val selectedItems = source as MutableState<Collection<Int>>
                val updatedSelection = selectedItems.value.toMutableList()
                // The id ends up in the list only when the box is checked and the id was absent.
                // For example, [2] with id 5 checked gives [2, 5]. An unchecked call removes the
                // id, and removing an absent id leaves the list as it was.
                if (updatedSelection.contains(itemId) || !isChecked) {
                    updatedSelection.remove(itemId)
                } else {
                    updatedSelection.add(itemId)
                }
                selectedItems.value = updatedSelection
                Unit
            }
            1 -> {
                val activity = value as Activity
                // The order is set on the activity before it is saved. Whatever `update` returns
                // becomes the result of `invoke`.
                activity.setOrder(itemId)
                (source as ActivityListItemOrderInteractor).activityDataMapper.update(activity)
            }
            else -> {
                // The cast only asserts that the argument is a `View`; nothing else reads it.
                value as View
                val widget = (source as CalendarWidgetMenuItemClick).widget
                // Ids other than these two icons do nothing.
                when (itemId) {
                    R.drawable.ic_calendar -> widget.presenter.view.showCalendarPicker()
                    R.drawable.ic_history -> {
                        val presenter = widget.presenter
                        presenter.navigator.navigateToHistory(presenter.selectedDay, null)
                    }
                }
                Unit
            }
        }
    }

    /**
     * Takes the id first and fixes the kind to 1, for the activity ordering case.
     */
    constructor(itemId: Int, source: ActivityListItemOrderInteractor) : this(source, itemId, 1)
}
