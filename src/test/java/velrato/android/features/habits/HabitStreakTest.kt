/*
 * Wires HabitStreakInteractor by hand with its repositories, a week interactor and the activity
 * and body-metric data interactors. The tests write habits, finished activities and weight rows
 * straight into the test database tables and call updateStreaks. Days are offsets from the start
 * of the current week as HabitWeekInteractor computes it. The assertions read back a stored
 * habit's lastDayCompleted, lastWeekCompleted and dirty flag. The last test also queues a streak
 * update for the previous week, checks that the change is counted, and checks that a second run
 * doesn't count it again.
 */
package velrato.android.features.habits

import android.content.ContentValues
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.activity_core.domain.db.habitstreakupdate.HabitStreakDataEventType
import velrato.android.activity_core.domain.db.habitstreakupdate.HabitStreakUpdate
import velrato.android.activity_core.domain.db.habitstreakupdate.HabitStreakUpdateDataMapper
import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.TestDatabase
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.habits.domain.HabitActivityDataInteractor
import velrato.android.features.habits.domain.HabitBodyMetricDataInteractor
import velrato.android.features.habits.domain.HabitFactory
import velrato.android.features.habits.domain.HabitInteractor
import velrato.android.features.habits.domain.HabitWeekInteractor
import velrato.android.features.habits.domain.db.habit.HabitDataMapper
import velrato.android.features.habits.domain.db.habit.HabitRepository
import velrato.android.features.habits.domain.db.habitstreak.HabitStreakInteractor
import velrato.android.features.habits.domain.db.habitstreak.HabitStreakUpdateRepository
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habitactivity.HabitActivityMapper
import velrato.android.features.habits.domain.model.habitactivity.HabitActivityRepository
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricRepository
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricMapper
import java.util.Calendar

/**
 * The habits' streaks, as the sync workers bring them up to date after a sync: from the done
 * activities and the weights logged, in this week and in the weeks whose data changed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class HabitStreakTest {

    /**
     * Opened when the test instance is built, giving the helpers below a handle for raw inserts
     * and SQL.
     */
    private val database = TestDatabase.open()
    /**
     * The start of the current week. Day offsets and the expected lastWeekCompleted are measured
     * from it.
     */
    private val monday = HabitWeekInteractor().startOfWeek(Timestamp.now())

    @Before
    fun signIn() = VelratoAppBase.prefs.putInt(7, "profile.userid")

    /** The interactor as the app's component builds it. */
    private fun streakInteractor(): HabitStreakInteractor {
        // Each call builds a new repository with its own data mapper, so the streak interactor and
        // the week's habit interactor each get their own.
        fun repository() = HabitRepository().also { it.habitDataMapper = HabitDataMapper() }
        fun activityData() = HabitActivityDataInteractor().also {
            it.activityDurationCalculator = ActivityDurationCalculator()
            it.habitActivityRepository = HabitActivityRepository().also { repository ->
                repository.habitActivityMapper = HabitActivityMapper().also { mapper -> mapper.activityMapper = ActivityMapper() }
            }
        }
        fun bodyMetricData() = HabitBodyMetricDataInteractor().also {
            it.bodyMetricRepository = BodyMetricRepository().also { repository -> repository.bodyMetricMapper = BodyMetricMapper() }
        }
        return HabitStreakInteractor().also {
            it.habitRepository = repository()
            it.habitStreakUpdateRepository = HabitStreakUpdateRepository()
            it.habitWeekInteractor = HabitWeekInteractor().also { week ->
                week.habitInteractor = HabitInteractor().also { habits ->
                    habits.habitDataMapper = HabitDataMapper()
                    habits.habitRepository = repository()
                    habits.habitFactory = HabitFactory()
                }
                week.habitActivityDataInteractor = activityData()
                week.habitBodyMetricDataInteractor = bodyMetricData()
            }
        }
    }

    /**
     * Returns the timestamp offset days from the week start, at the given hour. Expected day
     * values use hour 0, since the completed days compare equal to the start of their day.
     */
    private fun day(offset: Int, hour: Int = 10) =
        Timestamp.fromMillis(monday.toCalendar().apply { add(Calendar.DAY_OF_YEAR, offset); set(Calendar.HOUR_OF_DAY, hour) }.timeInMillis)

    private fun storeHabit(type: String, goal: Float, vararg days: Habit.Day): Long = runBlocking {
        HabitDataMapper().insert(
            Habit(
                null, "g-$type", 7, type, true, goal, days.toSet(), null, null,
                Timestamp.fromMillis(1_690_000_000_000), null, Timestamp.fromMillis(1_690_000_000_000), false
            )
        )
    }

    /**
     * Inserts a finished, non-deleted activity row that starts at the given time. The user id can
     * be changed to make a row that belongs to another user.
     */
    private fun doneActivity(on: Timestamp, userId: Long = 7) = database.insert("activity", null, ContentValues().apply {
        put("user_id", userId)
        put("activity_definition_id", 1)
        put("start_time", on.getMillis())
        put("finished", 1)
        put("deleted", 0)
    })

    /**
     * Inserts a weight row of 80 for user 7 into the meltato table, with modified and timestamp
     * set to the same time.
     */
    private fun weighIn(on: Timestamp) = database.insert("meltato", null, ContentValues().apply {
        put("user_id", 7)
        put("type", "weight")
        put("value", 80f)
        put("modified", on.getMillis())
        put("timestamp", on.getMillis())
        put("deleted", 0)
    })

    /**
     * single fails unless exactly one stored habit has the type.
     */
    private fun stored(type: String) = runBlocking { HabitRepository().getHabits().single { it.type == type } }

    @Test
    fun aWeekWithAWorkoutOnEachPreferredDayCompletesTheWorkoutHabit() = runBlocking {
        storeHabit("workout", 1f, Habit.Day.MONDAY, Habit.Day.WEDNESDAY)
        doneActivity(day(0))
        doneActivity(day(2))
        // An activity of user 8 on Thursday is stored too, and the assertions below are unaffected
        // by it.
        doneActivity(day(3), userId = 8)

        streakInteractor().updateStreaks(null)

        val habit = stored("workout")
        // The last completed day is Wednesday at midnight and the completed week is dated at its
        // start. The habit is marked dirty.
        assertEquals(day(2, 0), habit.lastDayCompleted)
        assertEquals(monday, habit.lastWeekCompleted)
        assertEquals(true, habit.dirty)
    }

    @Test
    fun aWeighInCountsItsDayButOneDayLeavesTheWeekOpen() = runBlocking {
        storeHabit("weigh_in", 1f, Habit.Day.MONDAY, Habit.Day.FRIDAY)
        // Only Tuesday has a weigh-in. It becomes the last completed day although it isn't a
        // preferred day, and with one day done the week stays open.
        weighIn(day(1))

        streakInteractor().updateStreaks(null)

        val habit = stored("weigh_in")
        assertEquals(day(1, 0), habit.lastDayCompleted)
        assertNull(habit.lastWeekCompleted)
    }

    @Test
    fun aChangeInAnEarlierWeekIsCountedOnceAndAHabitWithoutNewsStaysUnchanged() = runBlocking {
        storeHabit("workout", 2f, Habit.Day.TUESDAY)
        storeHabit("steps", 5000f, Habit.Day.TUESDAY)
        // Six days before this week's start is the previous week's Tuesday. Its two activities
        // meet the goal of 2 on the preferred Tuesday.
        val lastWeek = day(-6)
        doneActivity(lastWeek)
        doneActivity(lastWeek)
        // Queues a streak update for that Tuesday so its week is counted in addition to this week.
        HabitStreakUpdateDataMapper().insert(listOf(HabitStreakUpdate(lastWeek, lastWeek.getDayOfWeek(), HabitStreakDataEventType.ACTIVITY)))

        streakInteractor().updateStreaks(null)

        assertEquals(day(-6, 0), stored("workout").lastDayCompleted)
        assertEquals(day(-7, 0), stored("workout").lastWeekCompleted)
        // The steps habit has no data in either week, so it stays clean.
        assertEquals(false, stored("steps").dirty)
        // The change is counted: the next update looks at this week alone.
        database.execSQL("UPDATE habit SET last_week_completed = 0")
        streakInteractor().updateStreaks(null)
        assertNull(stored("workout").lastWeekCompleted)
    }
}
