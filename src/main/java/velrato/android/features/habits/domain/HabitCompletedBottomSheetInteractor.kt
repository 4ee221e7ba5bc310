package velrato.android.features.habits.domain

import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.habits.domain.db.habit.HabitDataMapper
import velrato.android.features.habits.domain.db.habitstreak.HabitStreakInteractor
import javax.inject.Inject

/**
 * What the habit-completed sheet, opened from a habit reminder, is made from: the stored habits,
 * their streaks and the texts.
 */
class HabitCompletedBottomSheetInteractor @Inject constructor() {

    /**
     * Reading one of these before the component has injected this object throws, as they are
     * lateinit.
     */
    @Inject lateinit var habitDataMapper: HabitDataMapper
    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var habitStreakInteractor: HabitStreakInteractor
}
