package velrato.android.features.habits.domain

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import velrato.android.features.habits.domain.db.habit.HabitDataMapper
import velrato.android.features.habits.domain.db.habit.HabitRepository
import velrato.android.features.habits.domain.model.habit.Habit
import javax.inject.Inject

/**
 * The user's habits: those kept, where the user's clubs offer habits, and their changes.
 */
class HabitInteractor @Inject constructor() {

    @Inject lateinit var habitDataMapper: HabitDataMapper
    @Inject lateinit var habitRepository: HabitRepository
    @Inject lateinit var habitFactory: HabitFactory
    @Inject lateinit var clubFeatures: ClubFeatures

    /** The enabled habits; none when the user's clubs don't offer habits. */
    suspend fun getHabits(): List<Habit> {
        // With no primary club the habits are always given; with one, only if some club enables
        // habits.
        if (UserDetails.hasPrimaryClub() && !ClubFeatures.isFeatureEnabledByAnyClub(ClubFeatureOption.HABITS)) return emptyList()
        // Disabled habits stay stored but are left out; the order is the table's, by local id.
        return habitRepository.getHabits().filter { it.enabled }
    }

    /** Stores the habit's new state, to be sent with the next sync; gives it as stored. */
    suspend fun saveHabit(habit: Habit): Habit = habitFactory.changed(habit).also { habitDataMapper.update(it) }
}
