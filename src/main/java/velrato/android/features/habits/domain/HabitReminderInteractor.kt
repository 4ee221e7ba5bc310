package velrato.android.features.habits.domain

import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.connections.domain.model.healthconnect.HealthConnect
import velrato.android.features.connections.domain.model.healthconnect.HealthConnectActivityInteractor
import javax.inject.Inject

/**
 * What the habit reminders (the alarm receiver's) are made from: the habits' weeks, the
 * habit-completed sheet, the texts and Health Connect.
 */
class HabitReminderInteractor @Inject constructor() {

    /**
     * Reading any of these lateinit members before the component injects this object throws.
     */
    @Inject lateinit var habitWeekInteractor: HabitWeekInteractor
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var habitCompletedBottomSheetInteractor: HabitCompletedBottomSheetInteractor
    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var healthConnect: HealthConnect
    @Inject lateinit var healthConnectActivityInteractor: HealthConnectActivityInteractor
}
