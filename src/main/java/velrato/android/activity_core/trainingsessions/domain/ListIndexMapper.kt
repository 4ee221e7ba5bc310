/*
 * A single function object that maps an argument to a value taken from items, choosing its
 * behaviour from the integer kind. Every branch except kind 0 treats the argument as a position in
 * items. Kind 0 treats it as an Activity and reports whether items holds it.
 */
package velrato.android.activity_core.trainingsessions.domain

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.features.fitpoints.domain.model.LeaderboardEntry
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorImageItem
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorAddDayItem
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorDayListItem

/**
 * Maps an element or a list position to a value from [items]; [kind] selects the mapping.
 */
class ListIndexMapper(val items: List<Any?>, val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(index: Any?): Any? {
        return when (kind) {
            // The result is a Boolean, and a non-Activity argument fails the cast.
            0 -> items.contains(index as Activity)
            1 -> (items[index as Int] as LeaderboardEntry).userId
            // Returns the runtime class of the item, and a null item throws.
            2 -> (items[index as Int])!!::class
            3 -> (items[index as Int] as WorkoutEditorImageItem).id
            else -> {
                val item = items[index as Int] as ListItem
                // Day items map to their uniqueId, the add-day item to Long.MAX_VALUE, and any
                // other item to its own position.
                when (item) {
                    is WorkoutEditorDayListItem -> item.uniqueId
                    is WorkoutEditorAddDayItem -> Long.MAX_VALUE
                    else -> index
                }
            }
        }
    }
}
