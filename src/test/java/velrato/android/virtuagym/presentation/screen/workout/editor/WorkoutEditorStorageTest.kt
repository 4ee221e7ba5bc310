/*
 * Checks the workout editor's storage against a real SQLite test database: a plan with two squat
 * activities is stored, then read back through the editor model and the list retrieval interactor.
 * The first test follows the draft workflow, in which the editor copies the plan and its
 * activities, edits the copy and writes it back on save. The second test links and unlinks the
 * plan's rows through the link interactor. All collaborators are wired by hand in field
 * initializers and share one activity mapper. The rows the tests need are inserted in @Before and
 * by storedPlan().
 */
package velrato.android.virtuagym.presentation.screen.workout.editor

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionEquipmentRepository
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator
import velrato.android.activity_core.domain.model.activity.ActivityMapper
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
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemLinkInteractor
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemOrderInteractor
import velrato.android.virtuagym.presentation.screen.workout.editor.model.LinkedActivitiesWorkoutEditorListItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorActivityItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorItemMapper
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorItemRepository
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorModel
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorRetrieveInteractor
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class WorkoutEditorStorageTest {

    /**
     * Set by openDatabase() before each test; only the row counts and the seed insert use it
     * directly.
     */
    private lateinit var db: SQLiteDatabase
    private val activityMapper = ActivityMapper()
    /**
     * Every repository and mapper below gets this same ActivityMapper, so all of them convert
     * activities the same way; JUnit builds a new test instance per test method, so each test gets
     * fresh objects.
     */
    private val activityRepository = ActivityRepository().also { it.activityMapper = activityMapper }
    private val activityDataMapper = ActivityDataMapper().also { it.activityMapper = activityMapper }
    private val planDefinitionRepository = PlanDefinitionRepository().also { it.planDefinitionMapper = PlanDefinitionMapper(); it.activityRepository = activityRepository }
    /**
     * The model needs its repositories and data mappers set before any of its methods run; the
     * nested plan data mapper gets the same activity repository, activity data mapper and plan
     * repository as the model.
     */
    private val model = WorkoutEditorModel().also {
        it.planRepository = planDefinitionRepository
        it.activityRepository = activityRepository
        it.activityDataMapper = activityDataMapper
        it.planDefinitionMapper = PlanDefinitionMapper()
        it.planDefinitionDataMapper = PlanDefinitionDataMapper().also { mapper ->
            mapper.planDefinitionMapper = PlanDefinitionMapper()
            mapper.activityDataMapper = activityDataMapper
            mapper.planDefinitionEquipmentRepository = PlanDefinitionEquipmentRepository()
            mapper.activityRepository = activityRepository
            mapper.activityDurationCalculator = ActivityDurationCalculator()
            mapper.planDefinitionRepository = planDefinitionRepository
        }
    }
    /**
     * Reads a plan's activities as editor list items grouped by day index; the tests use it to see
     * what the editor would list.
     */
    private val retrieveInteractor = WorkoutEditorRetrieveInteractor().also {
        it.workoutEditorItemRepository = WorkoutEditorItemRepository().also { repository ->
            repository.mapper = WorkoutEditorItemMapper().also { mapper -> mapper.activityMapper = activityMapper }
        }
    }

    @Before
    fun openDatabase() {
        // Each test starts from a newly opened test database.
        db = TestDatabase.open()
        // Every activity built by activity() refers to this definition, ID 7, through its third
        // constructor argument.
        db.insert(ActivityDefinitionTable.TABLE, null, ContentValues().apply {
            put(ActivityDefinitionTable.ID, 7); put(ActivityDefinitionTable.NAME, "Squat"); put(ActivityDefinitionTable.TYPE, 2)
        })
    }

    /**
     * COUNT(*) always returns exactly one row, so moveToFirst() succeeds before getInt(0); use
     * closes the cursor afterwards.
     */
    private fun count(table: String) = db.rawQuery("SELECT COUNT(*) FROM $table", null).use { it.moveToFirst(); it.getInt(0) }

    /** A stored plan "Legs" with two squat activities on its first day. */
    private fun storedPlan(): Long = runBlocking {
        // The plan's day list has one name, so its activities all land on day index 0; the
        // returned row ID becomes the plan's local ID.
        val localId = db.insert(PlanDefinitionTable.TABLE, null, PlanDefinitionMapper().toContentValues(
            PlanDefinition(null, 40, "Legs", Timestamp.now(), 0, null, "", Difficulty.NOVICE, 0, Goal(1, "lose_weight", "Lose weight", true),
                Privacy.MYSELF, null, null, listOf("Day one"), false, 1, false, 2, true, false, true, false, null, false, false, emptyList())
        ))
        // Two activities with orders 1 and 2, both pointing at the new plan through planLocalId.
        activityDataMapper.insertActivities(listOf(activity(localId, 1), activity(localId, 2)))
        localId
    }

    /**
     * Each activity carries one strength set of type REPS whose first value is 12, which is where
     * the "12" subtitle in the first test comes from.
     */
    private fun activity(planLocalId: Long, order: Int) = Activity(
        null, null, 7, 1, 60, null, Duration(0, TimeUnit.SECONDS), false, 0, Speed(0f, SpeedUnit.KPH), Distance(0f, DistanceUnit.KM),
        null, null, planLocalId, 40, 0, order, null, Timestamp.now(), mutableListOf(StrengthSet(12, Weight(20f, WeightUnit.KG), SetType.REPS, 30)),
        SetType.REPS, null, null, null, null, false, null, null, null, false, false, null, null
    )

    @Test
    fun theEditorWorksOnADraftCopyAndSavingWritesItBackToThePlan() = runBlocking {
        val planId = storedPlan()
        // The draft is built from the plan as read back from the database, not from the object
        // that was inserted.
        val original = model.retrievePlanDefinition(planId)
        val draft = model.createDraftPlan(original)

        // The draft is a new row with its own local ID; the counts show that it copied the plan (1
        // + 1 rows) and both activities (2 + 2 rows).
        assertNotEquals(planId, draft.localId)
        assertEquals(2, count(PlanDefinitionTable.TABLE))
        assertEquals(4, count(ActivityTable.TABLE))
        // Retrieving by the draft's ID lists the copied activities under day 0 only, each with the
        // subtitle "12", so the copy kept both the day and the set.
        val rows = retrieveInteractor.retrieveDaysWithActivityListItems(draft.localId!!)
        assertEquals(listOf(0), rows.keys.toList())
        assertEquals(listOf("12"), rows[0]!!.map { (it as WorkoutEditorActivityItem).subtitle }.distinct())

        // updateDraftPlan stores the renamed draft but leaves the plan row alone, which the name
        // "Legs" still read under planId confirms.
        draft.name = "Legs and more"
        model.updateDraftPlan(draft)
        assertEquals("Legs", planDefinitionRepository.findByLocalId(planId)!!.name)
        // After saving, the counts drop back to 1 plan and 2 activities, so the draft's extra rows
        // no longer remain.
        model.savePlanDefinition(draft)
        assertEquals(1, count(PlanDefinitionTable.TABLE))
        assertEquals(2, count(ActivityTable.TABLE))
    }

    @Test
    fun linkingTwoSelectedRowsMakesOneSupersetAndUnlinkingSplitsIt() = runBlocking {
        val planId = storedPlan()
        // The link interactor gets the same repository and data mapper as the model, plus an order
        // interactor that handles the activities' ordering.
        val link = ActivityListItemLinkInteractor().also {
            it.activityRepository = activityRepository
            it.activityDataMapper = activityDataMapper
            it.orderInteractor = ActivityListItemOrderInteractor().also { order ->
                order.activityRepository = activityRepository
                order.activityDataMapper = activityDataMapper
            }
        }
        val rows = retrieveInteractor.retrieveDaysWithActivityListItems(planId)[0]!!.toMutableList()
        // Every row is selected, so the link call acts on both squat activities.
        rows.forEach { (it as WorkoutEditorActivityItem).select() }

        // The factory lambda wraps the selected activity items in one linked group item; the last
        // argument is an empty callback.
        link.linkSelectedAsync(rows, { LinkedActivitiesWorkoutEditorListItem(it.filterIsInstance<WorkoutEditorActivityItem>()) }, {})

        // Reading again shows one linked row instead of two; linkedToNextInOrder is true on the
        // first activity and false on the last, so the chain ends at the second.
        val linked = retrieveInteractor.retrieveDaysWithActivityListItems(planId)[0]!!
        assertEquals(1, linked.size)
        assertTrue(linked[0] is LinkedActivitiesWorkoutEditorListItem)
        assertEquals(listOf(true, false), activityRepository.getActivitiesAsync(planId).map { it.linkedToNextInOrder })

        // Selecting the linked group and unlinking it brings the day back to two separate rows.
        val group = linked.toMutableList().onEach { (it as LinkedActivitiesWorkoutEditorListItem).select() }
        link.unlinkSelectedAsync(group, {})
        assertEquals(2, retrieveInteractor.retrieveDaysWithActivityListItems(planId)[0]!!.size)
    }
}
