package velrato.android.virtuagym.presentation.screen.schedule.detail.model

import android.app.Activity
import javax.inject.Inject

/**
 * What the schedule event screen's heart-rate session is started and stopped from: the screen's
 * own [activity], whose context the session service runs under.
 */
class ScheduleEventHeartRateSessionRetrieveInteractor @Inject constructor(val activity: Activity)
