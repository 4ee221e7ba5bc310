package velrato.android.virtuagym.data.notification.reminder

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import velrato.android.virtuagym.data.injection.Injector
import javax.inject.Inject

/**
 * Sets the reminders' alarms again after the device started, as alarms don't outlive a restart.
 * Enabled once a booked class reminder was set (ReminderNotificationController).
 */
class ReminderBootReceiver : BroadcastReceiver() {

    @Inject
    lateinit var reminderNotificationController: ReminderNotificationController

    override fun onReceive(context: Context, intent: Intent) {
        // Any other broadcast returns before injection, so it costs nothing.
        if (intent.action != Intent.ACTION_BOOT_COMPLETED) return
        Injector.appComponent.inject(this)
        reminderNotificationController.scheduleWorkoutReminder()
        reminderNotificationController.scheduleGoalsReminder()
        // goAsync keeps the broadcast open past onReceive while the suspend call runs. finally
        // ends it even when scheduling throws.
        val result = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                reminderNotificationController.scheduleUpcomingBookedEventReminder()
            } finally {
                result.finish()
            }
        }
    }
}
