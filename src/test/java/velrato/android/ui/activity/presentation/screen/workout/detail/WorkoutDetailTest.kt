/*
 * Robolectric tests for three workout detail pieces, each run against the SQLite database that
 * openDatabase opens before every test: copying a stored plan, binding the day header, and
 * scheduling plan days for a user. storedPlan seeds one plan definition and one activity on each
 * of its two days, then reads the plan back through planDefinitionRepository, so the interactors
 * get a plan with its local id and days filled in. Mappers and repositories are wired by hand
 * through their fields, and one activityMapper is shared by all of them. The row counts asserted
 * assume the tables hold only what each test inserts.
 */
package velrato.android.ui.activity.presentation.screen.workout.detail

import android.database.sqlite.SQLiteDatabase
import android.widget.FrameLayout
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionMapper
import velrato.android.activity_core.domain.model.plandefinition.Privacy
import velrato.android.common.data.db.TestDatabase
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Speed
import velrato.android.common.data.unit.SpeedUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal
import velrato.android.activity_core.domain.model.planinstance.PlanInstanceMapper
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.ui.activity.presentation.screen.workout.detail.model.CopyWorkoutInteractor
import velrato.android.ui.activity.presentation.screen.workout.detail.model.ScheduleWorkoutInteractor
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailDayHeaderItem
import velrato.android.ui.activity.presentation.screen.workout.detail.view.dayheader.WorkoutDetailDayHeaderItemDelegateAdapter
import velrato.android.ui.activity.presentation.screen.workout.detail.view.dayheader.WorkoutDetailDayHeaderItemViewHolder
import java.util.Calendar
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class WorkoutDetailTest {

    private lateinit var db: SQLiteDatabase
    private val activityMapper = ActivityMapper()
    /**
     * activityDataMapper uses the same activityMapper as the repository's ActivityRepository, so
     * activities are written and read with one mapper.
     */
    private val activityDataMapper = ActivityDataMapper().also { it.activityMapper = activityMapper }
    /**
     * planDefinitionRepository needs both fields set before findByLocalId is called; the tests
     * read every plan and its daysWithActivities back through it.
     */
    private val planDefinitionRepository = PlanDefinitionRepository().also {
        it.planDefinitionMapper = PlanDefinitionMapper(); it.activityRepository = ActivityRepository().also { r -> r.activityMapper = activityMapper }
    }

    @Before
    fun openDatabase() {
        db = TestDatabase.open()
    }

    /**
     * COUNT(*) always yields exactly one row, so moveToFirst is needed before getInt(0); use
     * closes the cursor. The table name is put straight into the SQL, and only table constants are
     * passed.
     */
    private fun count(table: String) = db.rawQuery("SELECT COUNT(*) FROM $table", null).use { it.moveToFirst(); it.getInt(0) }

    /** A synced club plan "Legs" with one activity on each of its two days. */
    private fun storedPlan(): PlanDefinition = runBlocking {
        // insert returns the new row id, which becomes the plan's local id and ties both
        // activities to it.
        val localId = db.insert(PlanDefinitionTable.TABLE, null, PlanDefinitionMapper().toContentValues(
            PlanDefinition(null, 40, "Legs", Timestamp.now(), 0, null, "", Difficulty.NOVICE, 0, Goal(1, "lose_weight", "Lose weight", true),
                Privacy.MYSELF, null, null, listOf("Day one", "Day two"), false, 1, false, 2, false, true, false, false, 9, false, false, emptyList())
        ))
        // Day indexes 0 and 1 give the two days one activity each, which the copy test later
        // expects as [1, 1].
        activityDataMapper.insertActivities(listOf(activity(localId, 0), activity(localId, 1)))
        // The plan is read back rather than built, so it carries the assigned local id; !! fails
        // the test if the row cannot be found.
        planDefinitionRepository.findByLocalId(localId)!!
    }

    /**
     * Only the plan's local id and the day index vary between activities; each one has a single
     * strength set.
     */
    private fun activity(planLocalId: Long, day: Int) = Activity(
        null, null, 7, 1, 60, null, Duration(0, TimeUnit.SECONDS), false, 0, Speed(0f, SpeedUnit.KPH), Distance(0f, DistanceUnit.KM),
        null, null, planLocalId, 40, day, 1, null, Timestamp.now(), mutableListOf(StrengthSet(12, Weight(20f, WeightUnit.KG), SetType.REPS, 30)),
        SetType.REPS, null, null, null, null, false, null, null, null, false, false, null, null
    )

    @Test
    fun duplicatingStoresTheUsersOwnUnsyncedCopyWithItsActivitiesOnTheSameDays() = runBlocking {
        val original = storedPlan()
        val interactor = CopyWorkoutInteractor().also { it.activityDataMapper = activityDataMapper; it.planDefinitionMapper = PlanDefinitionMapper() }

        // copy returns a Single; toBlocking().value() waits for it to finish before the tables are
        // counted.
        val copy = interactor.copy(original).toBlocking().value()

        assertNotEquals(original.localId, copy.localId)
        assertEquals(2, count(PlanDefinitionTable.TABLE))
        assertEquals(4, count(ActivityTable.TABLE))
        val stored = planDefinitionRepository.findByLocalId(copy.localId!!)!!
        assertEquals("Legs", stored.name)
        assertNull(stored.remoteId)
        assertNull(stored.clubId)
        assertTrue(stored.isMine && stored.dirty)
        assertEquals(listOf(1, 1), stored.daysWithActivities.map { it.size })
        // The original still has its two activities, so copying adds new rows and does not move
        // the original's rows.
        assertEquals(2, planDefinitionRepository.findByLocalId(original.localId!!)!!.daysWithActivities.flatten().size)
    }

    @Test
    fun theDayHeaderShowsTheDayNumberAndItsDurationOnlyWhenItHasOne() {
        val adapter = WorkoutDetailDayHeaderItemDelegateAdapter()
        // The FrameLayout only serves as the parent that onCreateViewHolder inflates into.
        val holder = adapter.onCreateViewHolder(FrameLayout(RuntimeEnvironment.getApplication())) as WorkoutDetailDayHeaderItemViewHolder

        adapter.onBindViewHolder(holder, WorkoutDetailDayHeaderItem(2, "Legs", 10, Duration(45, TimeUnit.MINUTES)))
        assertEquals("Day 2 | 45 min", holder.binding.day.text.toString())

        // Rebinding the same holder with a zero duration checks that the text set by the earlier
        // bind is replaced, not kept.
        adapter.onBindViewHolder(holder, WorkoutDetailDayHeaderItem(1, null, 0, Duration(0, TimeUnit.SECONDS)))
        assertEquals("Day 1", holder.binding.day.text.toString())
    }

    @Test
    fun schedulingPlansTheNextPlanDayOnEachChosenWeekdayForTheUser() = runBlocking {
        val plan = storedPlan()
        val interactor = ScheduleWorkoutInteractor().also { it.planInstanceMapper = PlanInstanceMapper(); it.activityDataMapper = activityDataMapper }
        // Calendar.set leaves seconds and milliseconds at the current time; the date chosen falls
        // on a Monday at 10:00.
        val monday = Timestamp.fromMillis(Calendar.getInstance().apply { set(2026, Calendar.DECEMBER, 7, 10, 0) }.timeInMillis)
        // Six days later gives the Sunday at the same time, so the range covers the whole week.
        val sunday = Timestamp.fromMillis(monday.getMillis() + TimeUnit.DAYS.toMillis(6))

        val scheduled = interactor.schedule(plan, monday, sunday, setOf(Calendar.MONDAY, Calendar.THURSDAY), UserWeight(5, 80f, WeightUnit.KG))

        assertEquals(listOf(0, 1), scheduled.map { it.planDayIndex })
        assertEquals(listOf(Calendar.MONDAY, Calendar.THURSDAY), scheduled.map { it.plannedFor!!.getDayOfWeek() })
        assertTrue(scheduled.all { it.userId == 5L && it.planInstanceLocalId!! > 0 && it.localId!! > 0 })
        assertEquals(1, count(PlanInstanceMapper.TABLE))
        assertEquals(4, count(ActivityTable.TABLE))

        val today = Timestamp.now()
        // A range whose start and end are the same moment still yields the entry for that day's
        // weekday, so both ends of the range are included.
        assertEquals(1, interactor.schedule(plan, today, today, setOf(today.getDayOfWeek()), UserWeight(5, 80f, WeightUnit.KG)).size)
        // A Monday-only range with only Sunday chosen has no matching day and yields an empty
        // list.
        assertTrue(interactor.schedule(plan, monday, monday, setOf(Calendar.SUNDAY), UserWeight(5, 80f, WeightUnit.KG)).isEmpty())
    }
}
