/*
 * Handles a reminder alarm's broadcast. onReceive injects the fields, keeps the broadcast alive
 * with goAsync and runs remind on the IO dispatcher. remind picks the reminder by the intent's
 * alarm_type, posts it through show and has ReminderNotificationController set the next alarm.
 * Injection has to come first, since every field is lateinit and remind reads them.
 */
package velrato.android.virtuagym.domain.reminder

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.format.DateFormat
import androidx.core.app.NotificationCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.notification.NotificationType
import velrato.android.features.habits.domain.HabitReminderInteractor
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.data.notification.reminder.ReminderNotificationController
import velrato.android.virtuagym.pro.duplex.R
import java.util.Date
import javax.inject.Inject

/**
 * Shows the reminder whose alarm went off (alarm_type: the workout, goals or booked class
 * reminder of ReminderNotificationController) and sets that reminder's next alarm: the daily ones
 * for the next day, the booked class one for the first booked class after this one.
 */
class AlarmReceiver : BroadcastReceiver() {

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var reminderNotificationController: ReminderNotificationController

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var habitReminderInteractor: HabitReminderInteractor

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    override fun onReceive(context: Context, intent: Intent) {
        // A receiver is created by the system, so its fields are filled here before remind reads
        // them.
        Injector.appComponent.inject(this)
        // goAsync keeps the broadcast pending after onReceive returns, so the coroutine can do its
        // work; the finally block calls finish once even when remind throws.
        val result = goAsync()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                remind(context, intent)
            } finally {
                result.finish()
            }
        }
    }

    suspend fun remind(context: Context, intent: Intent) {
        // An intent without alarm_type reads 0, which matches no branch, so nothing is shown or
        // scheduled.
        when (val alarmType = intent.getIntExtra("alarm_type", 0)) {
            WORKOUT -> {
                if (reminderNotificationController.isWorkoutReminderEnabled) {
                    show(context, alarmType, context.getString(R.string.reminder_workout_title), context.getString(R.string.reminder_workout_text))
                    analyticsInteractor.logEvent("reminder_workout_shown")
                }
                // The next alarm is set whether or not the reminder was shown, so the chain of
                // alarms goes on while the reminder is switched off.
                reminderNotificationController.scheduleWorkoutReminder()
            }
            GOALS -> {
                if (reminderNotificationController.isGoalsReminderEnabled) {
                    show(context, alarmType, context.getString(R.string.reminder_goals_title), context.getString(R.string.reminder_goals_text))
                    analyticsInteractor.logEvent("reminder_goals_shown")
                }
                reminderNotificationController.scheduleGoalsReminder()
            }
            BOOKED_EVENT -> {
                // Seconds, turned into milliseconds for Date; for example 3600 becomes 3_600_000.
                // A missing extra gives 0.
                val startSeconds = intent.getLongExtra("event_timestamp_seconds", 0)
                val startTime = DateFormat.getTimeFormat(context).format(Date(startSeconds * 1000))
                // A booked class reminder without event_name is titled with the generic class
                // string.
                show(
                    context, alarmType, intent.getStringExtra("event_name") ?: context.getString(R.string.schedule_class),
                    context.getString(R.string.reminder_booked_event_text, startTime)
                )
                analyticsInteractor.logEvent("reminder_booked_event_shown")
                // Adding 1 second moves the search past this class's own start, so the next
                // reminder is set for a booked class after this one.
                reminderNotificationController.scheduleUpcomingBookedEventReminder(Timestamp.fromSeconds(startSeconds + 1))
            }
        }
    }

    /** Posts the reminder on the reminders channel; a tap opens the app. */
    private fun show(context: Context, alarmType: Int, title: String, text: String) {
        // Null when the package has no launch activity; then the notification is posted without a
        // tap action.
        val open = context.packageManager.getLaunchIntentForPackage(context.packageName)
        // The alarm type is both the pending intent's request code and the notification id, so a
        // new reminder of one kind replaces that kind's earlier one and the kinds don't overwrite
        // each other.
        val notification = NotificationCompat.Builder(context, NotificationType.REMINDER.notificationChannel)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true)
            .setContentIntent(open?.let { PendingIntent.getActivity(context, alarmType, it, PendingIntent.FLAG_IMMUTABLE) })
            .build()
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notify(alarmType, notification)
    }

    /**
     * The alarm_type values remind matches; show also uses each one as a notification id and
     * request code, so they must differ from each other.
     */
    companion object {
        const val WORKOUT = 192671
        const val GOALS = 192672
        const val BOOKED_EVENT = 192673
    }
}
