package velrato.android.features.habits.domain

import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.resource.ResourceRetriever
import javax.inject.Inject

/**
 * What the habit reminders (the alarm receiver's) are made from: the habits' weeks, the
 * habit-completed sheet and the texts. The Health Connect pieces the app's component also hands
 * it (healthConnect, healthConnectActivityInteractor) join when they are in the build.
 */
class HabitReminderInteractor @Inject constructor() {

    @Inject lateinit var habitWeekInteractor: HabitWeekInteractor
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var habitCompletedBottomSheetInteractor: HabitCompletedBottomSheetInteractor
    @Inject lateinit var resourceRetriever: ResourceRetriever
}
