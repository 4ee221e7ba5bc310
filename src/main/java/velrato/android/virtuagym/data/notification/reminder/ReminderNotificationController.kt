/*
 * Schedules and cancels three kinds of reminder alarms through AlarmManager broadcasts to
 * AlarmReceiver: a daily workout reminder, a daily goals reminder and a reminder ahead of the next
 * booked event. Each kind has its own request code, which is also put in the "alarm_type" extra,
 * so rescheduling one kind leaves the others alone. The daily paths first cancel, then check the
 * enabled flag (the stored preference, or a default based on the subscription), load or create the
 * stored time, and set an inexact alarm for its next occurrence. The booked-event path reads
 * booked events from the diary interactor and subtracts the user's in-advance setting to get the
 * reminder moment. It then sets an exact alarm when the platform allows one.
 */
package velrato.android.virtuagym.data.notification.reminder

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.logging.Logger
import velrato.android.virtuagym.domain.reminder.AlarmReceiver
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventItemInteractor
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.util.ReminderInAdvance
import velrato.android.virtuagym.pro.duplex.R
import java.util.Calendar
import javax.inject.Inject

class ReminderNotificationController @Inject constructor() {

    companion object {

        fun getReminderInAdvance(): ReminderInAdvance {
            // The stored value is a count of seconds, not an index. It is looked up in
            // ReminderInAdvance.map, and any value with no entry falls back to ONE_HOUR.
            val id = VelratoAppBase.prefs.preferences.getLong(
                "usersettings.reminder.joined_events.seconds_in_advance",
                ReminderInAdvance.ONE_HOUR.timeInSeconds
            )
            return ReminderInAdvance.map[id] ?: ReminderInAdvance.ONE_HOUR
        }

        fun getGoalsReminderTime() = loadOrCreateReminderTime(
            "usersettings.reminder.goals.hourofday",
            "usersettings.reminder.goals.minute",
            ReminderType.GOALS
        )

        fun getWorkoutReminderTime() = loadOrCreateReminderTime(
            "usersettings.reminder.workout.hourofday",
            "usersettings.reminder.workout.minute",
            ReminderType.WORKOUT
        )

        private fun loadOrCreateReminderTime(
            hourKey: String,
            minuteKey: String,
            type: ReminderType
        ): ReminderTime {
            // -1 marks an unset value. Only a stored hour and minute together are returned as they
            // are. If either is missing, a new time is generated and stored.
            val savedHour = VelratoAppBase.prefs.getInt(hourKey, -1)
            val savedMinute = VelratoAppBase.prefs.getOrPutInt(minuteKey, -1)

            if (savedHour != -1 && savedMinute != -1) return ReminderTime(savedHour, savedMinute)

            val otherHourKey =
                if (type == ReminderType.WORKOUT) {
                    "usersettings.reminder.goals.hourofday"
                } else {
                    "usersettings.reminder.workout.hourofday"
                }
            val otherMinuteKey =
                if (type == ReminderType.WORKOUT) {
                    "usersettings.reminder.goals.minute"
                } else {
                    "usersettings.reminder.workout.minute"
                }

            // These keys are the opposite reminder's, so the new time can avoid exactly matching
            // it.
            val otherHour = VelratoAppBase.prefs.getOrPutInt(otherHourKey, -1)
            val otherMinute = VelratoAppBase.prefs.getOrPutInt(otherMinuteKey, -1)

            var hour: Int
            var minute: Int
            // pick a random time that differs from the other reminder's time, if that one is set
            do {
                // The hour is 17 or 18, and the minute is one of the eleven multiples of 5 from 5
                // to 55. The loop repeats only on an exact clash, for example when the other
                // reminder is 17:30 and 17:30 is drawn. If the other hour is -1, the first draw is
                // kept.
                hour = (17..18).random()
                minute = (5..55 step 5).shuffled().first()
            } while (hour == otherHour && minute == otherMinute && otherHour != -1)

            // The generated time is persisted so that later calls return the same time instead of
            // drawing a new one.
            VelratoAppBase.prefs.putInt(hour, hourKey)
            VelratoAppBase.prefs.putInt(minute, minuteKey)
            return ReminderTime(hour, minute)
        }

        private fun getTriggerTimeMillis(time: ReminderTime): Long {
            // The calendar starts at the current moment, gets the reminder's hour and minute, and
            // has its seconds cleared. Example: with time 17:05 at 18:30 today, 17:05 today is
            // already past, so the trigger moves to 17:05 tomorrow.
            val calendar = Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, time.hour)
                set(Calendar.MINUTE, time.minute)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
                // if the time has already passed today, delay the trigger time to tomorrow
                if (before(Calendar.getInstance())) {
                    add(Calendar.DATE, 1)
                }
            }
            return calendar.timeInMillis
        }
    }

    /**
     * All injected fields must be set before any instance member is used. Reading a lateinit field
     * earlier throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var diaryEventItemInteractor: DiaryEventItemInteractor

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    enum class ReminderType {
        WORKOUT, GOALS
    }

    class ReminderTime(val hour: Int, val minute: Int)

    /**
     * A preference the user has saved always wins. The habits-based default applies only while no
     * value is stored.
     */
    val isGoalsReminderEnabled: Boolean
        get() {
            // is default on for non-freemium users whose club has the habits feature
            val hasHabits = ClubFeatures.isFeatureEnabled(ClubFeatureOption.HABITS, false)
            val enabledDefault = !userDetails.isFreemium() && hasHabits
            return VelratoAppBase.prefs.preferences.getBoolean(
                "usersettings.reminder.goals.enabled",
                enabledDefault
            )
        }

    /**
     * The activity calendar counts if the current club has it or if any club the user belongs to
     * has it.
     */
    val isWorkoutReminderEnabled: Boolean
        get() {
            // is default on for Premium and off for Freemium
            val hasClubSubscriptionFeature = clubFeatures.isActivityCalendarEnabled() ||
                    ClubFeatures.isFeatureEnabledByAnyClub(ClubFeatureOption.ACTIVITY_CALENDAR)

            val enabledDefault = !userDetails.isFreemium() && hasClubSubscriptionFeature
            return VelratoAppBase.prefs.preferences.getBoolean(
                "usersettings.reminder.workout.enabled",
                enabledDefault
            )
        }

    /**
     * The pending intent is rebuilt with the same request code and target as the scheduled one, so
     * that AlarmManager.cancel can match it.
     */
    private fun cancelReminder(alarmType: Int) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // FLAG_NO_CREATE returns null when no matching alarm exists
        val pendingIntent = createPendingIntent(
            alarmType,
            PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // A null result means nothing matching exists, so there is nothing to cancel.
        if (pendingIntent != null) {
            alarmManager.cancel(pendingIntent)
        }
    }


    /**
     * Creates the broadcast pending intent for the given alarm type.
     */
    private fun createPendingIntent(alarmType: Int, flags: Int): PendingIntent? {
        val intentAlarm = Intent(context, AlarmReceiver::class.java)
        intentAlarm.putExtra("alarm_type", alarmType)
        // The request code doubles as the alarm type. Request codes 192671, 192672 and 192673
        // therefore each keep a separate PendingIntent slot, for workout, goals and booked event
        // respectively.
        return PendingIntent.getBroadcast(context, alarmType, intentAlarm, flags)
    }

    private val isBookedEventReminderAllowed: Boolean
        get() = ClubFeatures.hasAnySchedule() && !userDetails.isFreemium()

    /**
     * The method cancels the booked-event alarm and then immediately schedules one for the next
     * upcoming event if it is still allowed. In effect it refreshes the alarm rather than leaving
     * it off.
     */
    suspend fun cancelBookedEventReminders() {
        // 1. Cancel the booked event alarm
        cancelReminder(192673)
        Logger.log("Notification: all reminders for booked events cancelled")

        // 2. Schedule a reminder for the next upcoming booked event
        scheduleUpcomingBookedEventReminder()
    }

    /**
     * Schedules an alarm for that day at the saved time. If the current time is already past the reminder time,
     * it will be set for the same time the next day.
     */
    fun scheduleGoalsReminder() {
        // Cancelling first means that, when the reminder is disabled, no stale goals alarm
        // remains.
        cancelReminder(192672)
        Logger.log("cancelGoalsReminders: reminder for goals cancelled")


        if (isGoalsReminderEnabled) {
            val time = getGoalsReminderTime()
            val pendingIntent = createPendingIntent(
                192672,
                PendingIntent.FLAG_IMMUTABLE
            )

            // Without FLAG_NO_CREATE, getBroadcast returns a PendingIntent rather than null. The
            // goals reminder uses an inexact alarm, so the system may deliver it later than the
            // trigger time.
            setAlarm(getTriggerTimeMillis(time), pendingIntent!!, exact = false)
            Logger.log(
                "scheduleGoalsReminder: Goals reminder set @" + time.hour + ":" + time.minute
            )
        }
    }

    private fun setAlarm(triggerTimeMillis: Long, intent: PendingIntent, exact: Boolean) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        // only use exact alarm if we are allowed to schedule them (API 31+ only)
        val canScheduleExact = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // From Android 12 (S), exact alarms need a permission the user can revoke. Earlier
            // versions have no such check.
            alarmManager.canScheduleExactAlarms()
        } else {
            true
        }

        // Both branches use RTC_WAKEUP with the allow-while-idle variants. The trigger is
        // wall-clock time, wakes the device and can fire in Doze. Only delivery precision differs.
        if (exact && canScheduleExact) {
            alarmManager.setExactAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                triggerTimeMillis,
                intent
            )
        } else {
            alarmManager.setAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                triggerTimeMillis,
                intent
            )
        }
    }

    /**
     * @param currentTimestamp the time from which booked events are looked up; defaults to now when null
     */
    suspend fun scheduleUpcomingBookedEventReminder(currentTimestamp: Timestamp? = null) {
        if (!isBookedEventReminderAllowed) {
            return
        }

        val timeNow = currentTimestamp ?: Timestamp.Factory.now()

        // Only the first returned event is used, so at most one booked-event alarm exists at a
        // time.
        val bookedEvents = diaryEventItemInteractor.getBookedEvents(timeNow, null)
        if (bookedEvents.isNotEmpty()) {
            // we have at least one booked event
            bookedEvents.first().apply {
                // Example: an event at 10:00 with the one-hour setting gives a reminder at 09:00.
                val reminderTimeSeconds =
                    timestamp.getSeconds() - getReminderInAdvance().timeInSeconds

                // This check uses the real current time, not timeNow. If the reminder moment has
                // already passed, no alarm is set.
                if (Timestamp.now().getSeconds() <= reminderTimeSeconds) {
                    val reminderTimestamp = Timestamp.Factory.fromSeconds(reminderTimeSeconds)
                    // Events without a name fall back to a generic string resource.
                    val name = name ?: resourceRetriever.getString(R.string.schedule_class)
                    // set an alarm to remind the user for this booked event n minutes in advance
                    val intentAlarm = Intent(context, AlarmReceiver::class.java)
                    intentAlarm.putExtra("alarm_type", 192673)
                    intentAlarm.putExtra("event_guid", guid)
                    intentAlarm.putExtra("event_name", name)
                    intentAlarm.putExtra("event_timestamp_seconds", timestamp.getSeconds())
                    intentAlarm.putExtra("event_club_id", clubId)
                    // FLAG_CANCEL_CURRENT replaces any earlier booked-event PendingIntent. The new
                    // one then carries this event's extras instead of stale ones.
                    val pendingIntent = PendingIntent.getBroadcast(
                        context, 192673, intentAlarm,
                        PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )

                    // The boot receiver component is enabled whenever a booked-event alarm is set.
                    // DONT_KILL_APP keeps the running process alive during the change.
                    val bootReceiver = ComponentName(context, ReminderBootReceiver::class.java)
                    context.packageManager.setComponentEnabledSetting(
                        bootReceiver,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP
                    )
                    // The booked-event reminder asks for exact delivery. setAlarm falls back to an
                    // inexact alarm when exact alarms are not permitted.
                    setAlarm(reminderTimestamp.getMillis(), pendingIntent!!, exact = true)
                }
            }
        }
    }

    fun scheduleWorkoutReminder() {
        // This follows the same cancel, check, schedule order as scheduleGoalsReminder, using the
        // workout key, request code and default.
        cancelReminder(192671)
        Logger.log("cancelWorkoutReminder: reminder for workouts cancelled")

        if (isWorkoutReminderEnabled) {
            val time = getWorkoutReminderTime()
            val pendingIntent = createPendingIntent(
                192671,
                PendingIntent.FLAG_IMMUTABLE
            )

            // The trigger is the next occurrence of the stored workout time, so when the alarm
            // fires for one day, this method must be called again to cover the next.
            setAlarm(getTriggerTimeMillis(time), pendingIntent!!, exact = false)
            Logger.log(
                "scheduleWorkoutReminder: Workout reminder set @" + time.hour + ":" + time.minute
            )
        }
    }
}
