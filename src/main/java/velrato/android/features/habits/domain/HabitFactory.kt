package velrato.android.features.habits.domain

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.features.habits.domain.model.habit.Habit
import javax.inject.Inject

/**
 * Makes the habits' new states.
 */
class HabitFactory @Inject constructor() {

    /**
     * Each changed copy is stamped now and marked dirty, the flag the repository's dirty query
     * reads.
     */
    @Inject lateinit var userDetails: UserDetails

    /** The habit as changed now on the phone: to be sent to the server. */
    fun changed(habit: Habit): Habit = habit.copy(modified = Timestamp.now(), dirty = true)
}
