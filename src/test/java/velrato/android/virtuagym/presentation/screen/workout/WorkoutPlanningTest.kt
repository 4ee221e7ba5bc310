/*
 * Tests workout scheduling, counting and collections against a TestDatabase opened before each
 * test. storedPlan inserts a plan definition with one bodyweight squat per day at order 0, and
 * repository() wires a PlanDefinitionRepository with its mappers by hand. The first test drives
 * the schedule screen through its views and waits for it to finish; the second asks the workout
 * interactor and the repository for counts under several filters; the third builds the collections
 * interactor from the application component and checks each collection's titles, items, goals and
 * indexes.
 */
package velrato.android.virtuagym.presentation.screen.workout

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.NumberPicker
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.activity_core.data.workout.WorkoutFilter
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.activity_core.domain.model.activity.Activity as PlanActivity
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionMapper
import velrato.android.activity_core.domain.model.plandefinition.Privacy
import velrato.android.activity_core.domain.model.planinstance.PlanInstanceMapper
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
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.data.injection.component.CoachProviders
import velrato.android.virtuagym.presentation.adapter.workoutcompact.model.CompactWorkoutCreateItem
import velrato.android.virtuagym.presentation.adapter.workoutcompact.model.WorkoutPreviewListItem
import velrato.android.virtuagym.presentation.screen.workout.browser.overview.model.WorkoutCollectionRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.workout.browser.overview.model.WorkoutPreviewRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.workout.browser.main.model.WorkoutInteractor
import velrato.android.virtuagym.presentation.screen.workout.schedule.view.ScheduleWorkoutActivity
import velrato.android.virtuagym.pro.duplex.R
import java.io.Serializable
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * A workout of several days is planned over weeks on the chosen weekdays; the stored workouts are
 * counted by the workouts' filter and gathered in the workout collections.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class WorkoutPlanningTest {

    private lateinit var db: SQLiteDatabase
    private val activityMapper = ActivityMapper()
    /**
     * insertActivities needs the activityMapper; the same ActivityMapper also serves the
     * repository below.
     */
    private val activityDataMapper = ActivityDataMapper().also { it.activityMapper = activityMapper }

    @Before
    fun open() {
        db = TestDatabase.open()
    }

    private fun count(table: String, where: String = "1") =
        db.rawQuery("SELECT COUNT(*) FROM $table WHERE $where", null).use { it.moveToFirst(); it.getInt(0) }

    /**
     * days = 0 stores a plan with no activities, which the count test expects to be left out.
     */
    private fun storedPlan(days: Int, isMine: Boolean = true, goal: Long = 1, deleted: Boolean = false): Long = runBlocking {
        val localId = db.insert(PlanDefinitionTable.TABLE, null, PlanDefinitionMapper().toContentValues(
            PlanDefinition(null, null, "Legs", Timestamp.now(), 0, null, "", Difficulty.NOVICE, 0, Goal(goal, "", "", true),
                Privacy.MYSELF, null, null, List(days) { "" }, false, 1, false, days, isMine, !isMine, isMine, false, null, deleted, false, emptyList())
        ))
        // Each day in 0 until days gets one squat, at order 0 within that day.
        activityDataMapper.insertActivities((0 until days).map { day ->
            PlanActivity(
                null, null, 7, null, 60, null, Duration(0, TimeUnit.SECONDS), false, 0, Speed(0f, SpeedUnit.KPH), Distance(0f, DistanceUnit.KM),
                null, null, localId, null, day, 0, null, Timestamp.now(), mutableListOf(StrengthSet(12, Weight(0f, WeightUnit.KG), SetType.REPS, 30)),
                SetType.REPS, null, null, null, null, false, null, null, null, false, false, null, null
            )
        })
        localId
    }

    private fun repository() = PlanDefinitionRepository().also { repository ->
        repository.planDefinitionMapper = PlanDefinitionMapper(); repository.activityRepository = ActivityRepository().also { r -> r.activityMapper = activityMapper }
    }

    @Test
    fun aWorkoutOfSeveralDaysIsPlannedOnTheChosenWeekdaysForTheChosenWeeks() {
        val plan = storedPlan(days = 2)
        val monday = Calendar.getInstance().apply { set(2026, Calendar.DECEMBER, 7, 10, 0) }.timeInMillis
        // The weights list is cast to Serializable so that putExtra takes the Serializable
        // overload.
        val intent = Intent(RuntimeEnvironment.getApplication(), ScheduleWorkoutActivity::class.java)
            .putExtra(ScheduleWorkoutActivity.EXTRA_PLAN_DEFINITION_LOCAL_ID, plan)
            .putExtra(ScheduleWorkoutActivity.EXTRA_START_DATE, monday)
            .putExtra(ScheduleWorkoutActivity.EXTRA_USER_WEIGHTS, arrayListOf(UserWeight(5, 80f, WeightUnit.KG)) as Serializable)
        val activity = Robolectric.buildActivity(ScheduleWorkoutActivity::class.java, intent).setup().get()
        val weekdays = activity.findViewById<LinearLayout>(R.id.weekdays)!!
        val boxes = (0 until weekdays.childCount).map { weekdays.getChildAt(it) as CheckBox }
        // weekdays is indexed by the Calendar day constants, index 0 being empty, so
        // names[Calendar.MONDAY] matches the box label in the default locale.
        val names = DateFormatSymbols.getInstance().weekdays
        // Only the start date's weekday is checked at first.
        assertEquals(listOf(names[Calendar.MONDAY]), boxes.filter { it.isChecked }.map { it.text.toString() })
        boxes.first { it.text.toString() == names[Calendar.THURSDAY] }.isChecked = true
        // Adding Thursday and two weeks asks for two sessions a week over two weeks.
        activity.findViewById<NumberPicker>(R.id.weeks)!!.value = 2

        activity.findViewById<android.widget.Button>(R.id.plan_button)!!.performClick()
        // Idles the looper between short sleeps so the save can finish and the screen close.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (activity.isFinishing) return@repeat
            Thread.sleep(10)
        }

        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(1, count(PlanInstanceMapper.TABLE))
        // Two weekdays over two weeks give four sessions, each taking one day's single squat, so
        // four activities belong to the plan instance.
        assertEquals(4, count(ActivityTable.TABLE, "${ActivityTable.PLAN_INSTANCE_ID} IS NOT NULL"))
    }

    @Test
    fun theWorkoutsCountLeavesOutDeletedAndEmptyOnesAndFollowsTheFilter() {
        // Four plans: an own one with one day, a club one with two days and goal 2, an empty one
        // and a deleted one; only the first two are expected to count.
        storedPlan(days = 1)
        storedPlan(days = 2, isMine = false, goal = 2)
        storedPlan(days = 0)
        storedPlan(days = 1, deleted = true)
        val interactor = WorkoutInteractor().also { it.planDefinitionRepository = repository() }

        // countWorkouts returns a Single that is blocked on here; 2 leaves out the empty and the
        // deleted plan.
        assertEquals(2, interactor.countWorkouts().toBlocking().value())
        // createdByMe matches only the own plan, goal 2 only the club plan, and nothing has been
        // planned yet.
        assertEquals(1, interactor.planDefinitionRepository.count(WorkoutFilter(createdByMe = true), 1))
        assertEquals(1, interactor.planDefinitionRepository.count(WorkoutFilter(goals = listOf(Goal(2, "", "", true))), 1))
        assertEquals(0, interactor.planDefinitionRepository.count(WorkoutFilter(previouslyPlanned = true), 1))
    }

    @Test
    fun theWorkoutCollectionsAreTheOwnThePlannedAndOneForEachGoalWithTheOtherGoalsTogether() {
        // Club 5's goals: the first two enabled, the last two disabled, and the disabled ones are
        // expected together under Other.
        db.execSQL("INSERT INTO club_goal (club_id, goal_id, technical_value, enabled, name, ord) VALUES (5, 1, 'LOSE_WEIGHT', 1, 'Lose weight', 1), " +
            "(5, 2, 'GAIN_MUSCLE', 1, 'Gain muscle', 2), (5, 3, 'FLEXIBILITY', 0, 'Flexibility', 3), (5, 4, 'ENDURANCE', 0, 'Endurance', 4)")
        val own = storedPlan(days = 1)
        // The club plan has the disabled goal 4, and the empty own plan the enabled goal 2.
        val club = storedPlan(days = 1, isMine = false, goal = 4)
        storedPlan(days = 0, goal = 2)
        // The application component supplies resources and the goal interactor; the other
        // dependencies are set by hand below.
        val app = CommonInjector.applicationComponent
        val interactor = WorkoutCollectionRetrieveInteractor().also {
            it.goalRetrieveInteractor = CoachProviders(app).coachClientGoalInteractor().goalRetrieveInteractor
            it.interactor = WorkoutPreviewRetrieveInteractor().also { previews -> previews.planDefinitionRepository = repository() }
            it.resourceRetriever = app.resourceRetriever()
            it.clubFeatures = ClubFeatures().also { features ->
                features.userDetails = UserDetails().also { user -> user.context = app.applicationContext(); user.resourceRetriever = app.resourceRetriever() }
                features.context = app.applicationContext()
            }
        }

        // getWorkoutCollections suspends, so it runs in runBlocking.
        val collections = runBlocking { interactor.getWorkoutCollections() }

        assertEquals(listOf("Created by me", "Previously planned", "Lose weight", "Gain muscle", "Other"), collections.map { it.title })
        // The own collection leads with a create item, which has no preview id, then the own plan;
        // the empty plan is not listed.
        assertEquals(listOf(null, own), collections[0].items.map { (it as? WorkoutPreviewListItem)?.id })
        assertTrue(collections[0].items[0] is CompactWorkoutCreateItem && collections[0].createdByMe && collections[0].hasWorkouts)
        // Nothing has been planned, so Previously planned is empty and reports no workouts.
        assertTrue(collections[1].items.isEmpty() && collections[1].previouslyPlanned && !collections[1].hasWorkouts)
        // Lose weight holds the own plan with goal 1, Gain muscle nothing since its only plan is
        // empty, and Other the club plan with goal 4.
        assertEquals(listOf(listOf(own), emptyList(), listOf(club)), collections.drop(2).map { c -> c.items.map { (it as WorkoutPreviewListItem).id } })
        // Other carries both disabled goals, 3 and 4.
        assertEquals(listOf(listOf(1L), listOf(2L), listOf(3L, 4L)), collections.drop(2).map { c -> c.goals.map { it.id } })
        // The goal collections are numbered from 1 in order.
        assertEquals(listOf(1, 2, 3), collections.drop(2).map { it.index })
    }
}
