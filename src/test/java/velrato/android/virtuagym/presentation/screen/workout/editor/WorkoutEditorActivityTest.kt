/*
 * Robolectric tests for the workout editor screen. Each test seeds a database from a fresh
 * SyncTestServer, opens the editor through the edit intent that the workout detail starts, drives
 * the editor's view model directly, and then checks both the view model state and the rows stored
 * for the draft and for the original plan. Database threads and main-thread coroutines finish out
 * of step with the test, so every step waits in waitUntil, which runs the main looper between
 * short sleeps. open() runs before each test and stopServer() after it. openEditor returns only
 * once the draft has fully loaded and its reloads have settled, so tests can act on a steady
 * screen.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.os.Looper
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.unit.Density
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.runBlocking
import android.net.Uri
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import velrato.android.PrefsTestApp
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.common.VelratoAppBase
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.activity_core.domain.model.activity.Activity as PlanActivity
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionMapper
import velrato.android.activity_core.domain.model.plandefinition.Privacy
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
import velrato.android.common.domain.sync.SyncTestServer
import velrato.android.compose.clickNode
import velrato.android.compose.semanticsNodes
import velrato.android.compose.withText
import velrato.android.ui.activity.presentation.screen.activity.browser.view.ActivityBrowserResult
import velrato.android.virtuagym.presentation.screen.activity.editor.view.ActivityEditorActivity
import velrato.android.virtuagym.presentation.screen.workout.detail.view.WorkoutDetailActivity
import velrato.android.virtuagym.presentation.screen.workout.editor.model.LinkedActivitiesWorkoutEditorListItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorActivityItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorDayOptions
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorDayListItem
import velrato.android.virtuagym.presentation.screen.workout.editor.view.BottomSheetActions
import velrato.android.virtuagym.presentation.screen.workout.editor.view.BottomSheetSelectionHandler
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel.BottomSheetType
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel.DialogState
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel.SelectionMenuOption
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorActivity
import velrato.android.virtuagym.pro.duplex.R
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.awt.image.BufferedImage
import javax.imageio.ImageIO
import java.util.concurrent.TimeUnit

/**
 * The editor opens from the workout detail's edit on a draft copy of the workout; its changes
 * reach the workout only when saved, and leaving with changes asks first.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class WorkoutEditorActivityTest {

    /**
     * Created again for every test in open() and stopped in stopServer(). The tests query its
     * database directly to check what the screen wrote.
     */
    private lateinit var sync: SyncTestServer
    private lateinit var db: SQLiteDatabase
    /**
     * The mapper property is set right after construction, before storedPlan uses this to insert
     * the seeded activities.
     */
    private val activityDataMapper = ActivityDataMapper().also { it.activityMapper = ActivityMapper() }

    @Before
    fun open() {
        // The screen's loader animates without end; with the frames held the tests drive the
        // screen's view model while its work (database threads, main-thread coroutines) goes on.
        ShadowChoreographer.setPaused(true)
        // The tests count every plan row, for example 2 while a draft exists and 1 after saving.
        // So each test depends on starting from this new server's database and not from rows left
        // by an earlier test.
        sync = SyncTestServer()
        db = sync.database
        // The ids 7, 8 and 9 are the definitions that storedPlan and the browser result refer to.
        // The names are what the row titles and storedTitles are compared with.
        listOf(7L to "Squat", 8L to "Lunge", 9L to "Plank").forEach { (id, name) ->
            db.insert(ActivityDefinitionTable.TABLE, null, ContentValues().apply {
                put(ActivityDefinitionTable.ID, id); put(ActivityDefinitionTable.NAME, name); put(ActivityDefinitionTable.TYPE, 2)
            })
        }
    }

    /**
     * An expression body, so the server is stopped after every test, whether it passed or failed.
     */
    @After
    fun stopServer() = sync.server.stop()

    /**
     * The default condition "1" is always true, so count(table) counts all rows. The where text is
     * pasted into the SQL unchanged, for example "plan_local_id = 5" as built by the callers.
     */
    private fun count(table: String, where: String = "1") =
        db.rawQuery("SELECT COUNT(*) FROM $table WHERE $where", null).use { it.moveToFirst(); it.getInt(0) }

    /**
     * Returns column 0 of the first row. Callers select one column of one plan, picked by its
     * local id.
     */
    private fun text(sql: String) = db.rawQuery(sql, null).use { it.moveToFirst(); it.getString(0) }

    /**
     * The user's own plan "Legs" of one day with a squat and a lunge (or the given exercises), and a
     * second day "Core" with the given exercises when there are any.
     */
    private fun storedPlan(definitions: List<Long> = listOf(7L, 8L), secondDay: List<Long> = emptyList()): Long = runBlocking {
        // The row id that insert returns becomes the plan's local id. Activities are stored
        // against it, and the editor is later opened on it.
        val localId = db.insert(PlanDefinitionTable.TABLE, null, PlanDefinitionMapper().toContentValues(
            PlanDefinition(null, null, "Legs", Timestamp.now(), 0, null, "", Difficulty.NOVICE, 0, Goal(1, "lose_weight", "Lose weight", true),
                Privacy.MYSELF, null, null, if (secondDay.isEmpty()) listOf("") else listOf("", "Core"), false, 1, false, 2, true, false, true, false, 0,
                false, false, emptyList())
        ))
        // Order numbers start at 1 within each day. The defaults give Squat order 1 and Lunge
        // order 2 on day 0. Passing secondDay = [9] adds Plank with order 1 on day 1, which is
        // named "Core" by the day-names list above.
        activityDataMapper.insertActivities(definitions.mapIndexed { index, definition -> activity(localId, definition, index + 1) } +
            secondDay.mapIndexed { index, definition -> activity(localId, definition, index + 1, day = 1) })
        // The last value of the runBlocking block, and so the function's result.
        localId
    }

    /**
     * Each activity gets one strength set of 12 reps at 20 kg. Later tests check for the weight
     * 20.0 when weights are kept, 0.0 when they are not, and an amount of 12 on a copied set.
     */
    private fun activity(planLocalId: Long, definition: Long, order: Int, day: Int = 0) = PlanActivity(
        null, null, definition, null, 60, null, Duration(0, TimeUnit.SECONDS), false, 0, Speed(0f, SpeedUnit.KPH), Distance(0f, DistanceUnit.KM),
        null, null, planLocalId, null, day, order, null, Timestamp.now(), mutableListOf(StrengthSet(12, Weight(20f, WeightUnit.KG), SetType.REPS, 30)),
        SetType.REPS, null, null, null, null, false, null, null, null, false, false, null, null
    )

    /**
     * Polls up to 500 times with 20 ms sleeps, so at least about 10 seconds before it gives up. On
     * timeout it returns without failing; the assertions that follow each wait report the failure.
     */
    private fun waitUntil(done: () -> Boolean) {
        repeat(500) {
            // Idling runs the main-thread tasks and coroutine resumptions queued so far. The sleep
            // gives the database threads time to post their results.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
    }

    /** Opens the plan's detail, taps edit and opens the editor with the intent the detail starts. */
    private fun openEditor(plan: Long): WorkoutEditorActivity = openEditor(editIntent(plan)).get()

    /**
     * Builds the real detail screen on the plan and taps its edit menu item. The editor then
     * receives exactly the intent the detail screen sends, not one written by hand.
     */
    private fun editIntent(plan: Long): Intent {
        val detailIntent = Intent(RuntimeEnvironment.getApplication(), WorkoutDetailActivity::class.java)
            .putExtra(WorkoutDetailActivity.EXTRA_PLAN_DEFINITION_LOCAL_ID, plan)
        val detail = Robolectric.buildActivity(WorkoutDetailActivity::class.java, detailIntent).setup().get()
        // Edit is tapped only after the detail's list has items, that is, once the plan has
        // loaded.
        waitUntil { detail.adapter.itemCount > 0 }
        detail.onOptionsItemSelected(RoboMenuItem(R.id.menu_edit))
        // Taking the intent from the shadow also removes it from the queue of started activities.
        return shadowOf(detail).nextStartedActivityForResult.intent
    }

    /** Starts the editor on [intent], from the state [saved] that an earlier one stored when given. */
    private fun openEditor(intent: Intent, saved: Bundle? = null): ActivityController<WorkoutEditorActivity> {
        // buildActivity alone creates nothing; setup() then runs the activity through create,
        // start, post-create, resume and visible.
        val controller = Robolectric.buildActivity(WorkoutEditorActivity::class.java, intent)
        // setup(saved) passes the bundle into onCreate and onRestoreInstanceState, as after the
        // process was killed.
        val editor = (if (saved == null) controller.setup() else controller.setup(saved)).get()
        // The rows show while the draft's loading still runs on a database thread (it sets up the
        // selection after them); the selection menu's options are set once it has ended.
        waitUntil { editor.viewModel.state.value.let { it.workoutListItems.isNotEmpty() && it.selectionMenuOptions.isNotEmpty() } }
        // Its last step reads the rows again; a reload of ours, which waits for it, marks its end.
        editor.reload()
        // Returns the controller rather than the activity, so a test can pause, stop, save and
        // destroy this instance.
        return controller
    }

    /**
     * A snapshot of the rows from the view model's current state value. It is not a live list.
     */
    private fun WorkoutEditorActivity.rows() = viewModel.state.value.workoutListItems

    /**
     * Waits for a reload started here to reach the state, so the rows a test reads are final.
     */
    private fun WorkoutEditorActivity.reload() {
        val shown = rows()
        viewModel.reloadActivities()
        // Compares by reference (!==). A reload emits a new list even when its content is equal,
        // so this notices reloads that change nothing visible.
        waitUntil { rows() !== shown }
        // The change seen may be an earlier reload's, with ours still to come (a reload puts unselected
        // rows back): wait until the rows have stayed the same for a while.
        var last = rows()
        var unchanged = 0
        // With 25 unchanged polls and at least 20 ms of sleep each, the rows must stay the same
        // for about half a second. Any new list resets the count to 0.
        waitUntil { if (rows() === last) unchanged++ else { last = rows(); unchanged = 0 }; unchanged >= 25 }
    }

    /**
     * The view model decides which of the two callbacks to run. Tests tell the outcomes apart by
     * the result's extra_workout_deleted flag.
     */
    private fun WorkoutEditorActivity.save() =
        viewModel.onSaveClicked(lifecycleScope, { finish() }, { finishAfterDelete() })

    /**
     * Uses the same two callbacks as save. The tests show that unchanged drafts finish at once,
     * while changed ones set the warning dialog instead.
     */
    private fun WorkoutEditorActivity.back() = viewModel.onBackPressed({ finish() }, { finishAfterDelete() })

    @Test
    fun editingFromTheDetailWorksOnADraftAndSavingWritesTheWorkout() {
        val plan = storedPlan()
        val editor = openEditor(plan)

        // While the editor is open, the stored plan and a separate draft row exist side by side,
        // and the draft has its own local id.
        val draft = editor.viewModel.state.value.draftPlanDefinition!!
        assertNotEquals(plan, draft.localId)
        assertEquals("Legs", editor.viewModel.state.value.workoutTitle.value.text)
        // Two plan rows: the stored one and the draft.
        assertEquals(2, count(PlanDefinitionTable.TABLE))
        assertEquals(listOf("Squat", "Lunge"), editor.rows().map { (it as WorkoutEditorActivityItem).title })

        editor.viewModel.onTitleChanged("Leg day")
        editor.viewModel.onDescriptionChanged("Squats first")
        editor.viewModel.onDayLabelChanged("Heavy")
        // Before saving, the stored plan still has its old name. The edits so far live only on the
        // draft and in the screen's state.
        assertEquals("Legs", text("SELECT ${PlanDefinitionTable.NAME} FROM ${PlanDefinitionTable.TABLE} WHERE ${PlanDefinitionTable.LOCAL_ID} = $plan"))
        editor.save()
        // Saving finishes the screen asynchronously, so the checks below wait for isFinishing.
        waitUntil { editor.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        assertFalse(shadowOf(editor).resultIntent.getBooleanExtra("extra_workout_deleted", false))
        // After saving, the draft row is gone. Its content is written to the stored plan under the
        // plan's own local id.
        assertEquals(1, count(PlanDefinitionTable.TABLE))
        assertEquals("Leg day", text("SELECT ${PlanDefinitionTable.NAME} FROM ${PlanDefinitionTable.TABLE} WHERE ${PlanDefinitionTable.LOCAL_ID} = $plan"))
        assertEquals("Squats first", text("SELECT ${PlanDefinitionTable.DESCRIPTION} FROM ${PlanDefinitionTable.TABLE} WHERE ${PlanDefinitionTable.LOCAL_ID} = $plan"))
        assertTrue(text("SELECT ${PlanDefinitionTable.DAY_NAMES} FROM ${PlanDefinitionTable.TABLE} WHERE ${PlanDefinitionTable.LOCAL_ID} = $plan").contains("Heavy"))
        assertEquals(2, count(ActivityTable.TABLE, "${ActivityTable.PLAN_DEFINITION_LOCAL_ID} = $plan"))
        // Without starting weights (not a pro user) the workout is no weights template: its sets
        // are stored without weights.
        db.rawQuery("SELECT ${ActivityTable.SETS} FROM ${ActivityTable.TABLE} WHERE ${ActivityTable.PLAN_DEFINITION_LOCAL_ID} = $plan", null).use {
            // Each activity was stored with one 20 kg set. Reading the first set's weight as 0.0
            // shows the save cleared it.
            while (it.moveToNext()) assertEquals(0.0, JSONArray(it.getString(0)).getJSONObject(0).getDouble("weight"), 0.0)
        }
    }

    @Test
    fun leavingWithChangesWarnsFirstAndDiscardingLeavesTheWorkoutAsItWas() {
        val plan = storedPlan()
        val editor = openEditor(plan)

        editor.viewModel.onTitleChanged("Leg day")
        editor.back()
        assertEquals(DialogState.UNSAVED_CHANGES_WARNING, editor.viewModel.state.value.dialogState)
        assertFalse(editor.isFinishing)

        // Discarding goes through the same pair of callbacks as save and back.
        editor.viewModel.onDiscardChangesClicked({ editor.finish() }, { editor.finishAfterDelete() })
        waitUntil { editor.isFinishing }
        assertEquals(1, count(PlanDefinitionTable.TABLE))
        assertEquals("Legs", text("SELECT ${PlanDefinitionTable.NAME} FROM ${PlanDefinitionTable.TABLE} WHERE ${PlanDefinitionTable.LOCAL_ID} = $plan"))

        val unchanged = openEditor(plan)
        unchanged.back()
        waitUntil { unchanged.isFinishing }
        assertEquals(DialogState.NONE, unchanged.viewModel.state.value.dialogState)
        // The second editor's draft is gone as well, even though nothing was changed.
        assertEquals(1, count(PlanDefinitionTable.TABLE))
    }

    @Test
    fun aRecreatedEditorComesBackOnItsDraftWithTheChangesMade() {
        val plan = storedPlan()
        val intent = editIntent(plan)
        val first = openEditor(intent)
        // The draft's local id, kept to compare with the one the restored editor reports.
        val draft = first.get().viewModel.state.value.draftPlanDefinition!!.localId
        first.get().viewModel.onTitleChanged("Leg day")

        // The screen stops (it stores its state then) and its process ends.
        val saved = Bundle()
        first.pause().stop()
        // Idling runs the main-thread work queued during stop, so that the stored state is in
        // place before the bundle is written.
        shadowOf(Looper.getMainLooper()).idle()
        first.saveInstanceState(saved).destroy()

        // The same intent as before plus the saved bundle, as when the system restores a task
        // after its process ended.
        val editor = openEditor(intent, saved).get()
        assertEquals(draft, editor.viewModel.state.value.draftPlanDefinition!!.localId)
        assertEquals("Leg day", editor.viewModel.state.value.workoutTitle.value.text)
        assertEquals(listOf("Squat", "Lunge"), editor.titles())
        // Still two plan rows: restoring reused the existing draft instead of making a new one.
        assertEquals(2, count(PlanDefinitionTable.TABLE))
    }

    @Test
    fun addedActivitiesComeFromTheBrowserOntoTheSelectedDay() {
        val editor = openEditor(storedPlan())
        val draft = editor.viewModel.state.value.draftPlanDefinition!!.localId!!

        editor.viewModel.onAddActivityClicked(editor.lifecycleScope)
        waitUntil { shadowOf(editor).peekNextStartedActivityForResult() != null }
        val browser = shadowOf(editor).nextStartedActivityForResult
        assertEquals(31, browser.requestCode)
        // The screen leaves (and stores its state) while the browser is open.
        editor.viewModel.saveState()
        // Waits until the draft is recorded under "draft_plan" in the saved state handle, so the
        // result is handled as it would be after a real leave.
        waitUntil { editor.viewModel.savedStateHandle.get<Any>("draft_plan") != null }
        val result = ActivityBrowserResult(ActivityBrowserResult.Type.MULTI_SELECT, activities = ActivityBrowserResult.Selection(listOf(9L)))
        // Delivers the browser's answer to the editor as the result of the intent it started. The
        // result wraps a multi-select of definition 9, Plank.
        shadowOf(editor).receiveResult(browser.intent, Activity.RESULT_OK, Intent().putExtra("extra_activity_browser_result", result))
        waitUntil { editor.rows().size == 3 }

        assertEquals(listOf("Squat", "Lunge", "Plank"), editor.rows().map { (it as WorkoutEditorActivityItem).title })
        // Three activities are now stored on the draft. The stored plan is not touched until save.
        assertEquals(3, count(ActivityTable.TABLE, "${ActivityTable.PLAN_DEFINITION_LOCAL_ID} = $draft"))
    }

    /** Taps the checkbox on the row of the exercise [title], as the screen shows it. */
    private fun WorkoutEditorActivity.tapCheckbox(title: String) {
        // The screen draws its rows (frames run for a while) and they are laid out.
        ShadowChoreographer.setPaused(false)
        // Running frames for 200 ms lets Compose compose and lay out the rows.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
        // Paused again because of the loader's endless animation, so the later idles in waitUntil
        // stay finite.
        ShadowChoreographer.setPaused(true)
        var row = semanticsNodes(window.decorView).withText(title)
        // Climbs from the text node up to the first ancestor that can be clicked, which is taken
        // as the row. It throws if no ancestor is clickable.
        while (!row.config.contains(SemanticsActions.OnClick)) row = row.parent!!
        // The checkbox is the row's only clickable child. single() fails if there are none or
        // several.
        clickNode(row.children.single { it.config.contains(SemanticsActions.OnClick) })
    }

    @Test
    fun selectedActivitiesAreLinkedUnlinkedAndDeleted() {
        val editor = openEditor(storedPlan())
        val draft = editor.viewModel.state.value.draftPlanDefinition!!.localId!!
        editor.tapCheckbox("Squat")
        editor.tapCheckbox("Lunge")
        assertTrue(editor.viewModel.state.value.isInSelectionMode)
        assertTrue(SelectionMenuOption.LINK in editor.viewModel.state.value.selectionMenuOptions)
        editor.viewModel.onSelectionMenuOptionClicked(SelectionMenuOption.LINK)
        waitUntil { editor.rows().singleOrNull() is LinkedActivitiesWorkoutEditorListItem }
        // Of the two linked activities, only the first carries LINKED_TO_NEXT = 1, so the count is
        // 1, not 2.
        assertEquals(1, count(ActivityTable.TABLE, "${ActivityTable.PLAN_DEFINITION_LOCAL_ID} = $draft AND ${ActivityTable.LINKED_TO_NEXT} = 1"))
        assertFalse(editor.viewModel.state.value.isInSelectionMode)

        // The linked group's checkbox, on its first row.
        editor.tapCheckbox("Squat")
        // With a linked group selected, UNLINK is the first menu option.
        assertEquals(SelectionMenuOption.UNLINK, editor.viewModel.state.value.selectionMenuOptions.first())
        editor.viewModel.onSelectionMenuOptionClicked(SelectionMenuOption.UNLINK)
        waitUntil { editor.rows().size == 2 }
        assertEquals(0, count(ActivityTable.TABLE, "${ActivityTable.PLAN_DEFINITION_LOCAL_ID} = $draft AND ${ActivityTable.LINKED_TO_NEXT} = 1"))
        // The view model's linking flag is cleared once the unlink has finished.
        assertFalse(editor.viewModel.isLinking)

        // Selects every row through the view model rather than by taps. The cast holds because the
        // rows are separate activities again.
        editor.rows().forEach { editor.viewModel.onActivitySelectionChanged(it as WorkoutEditorActivityItem, true) }
        editor.viewModel.onSelectionMenuOptionClicked(SelectionMenuOption.DELETE)
        waitUntil { editor.rows().isEmpty() }
        assertEquals(0, count(ActivityTable.TABLE, "${ActivityTable.PLAN_DEFINITION_LOCAL_ID} = $draft"))
    }

    @Test
    fun anActivityEditedInItsEditorIsStoredOnTheDraft() {
        val editor = openEditor(storedPlan())
        val squat = editor.rows().first() as WorkoutEditorActivityItem
        val activities = ActivityRepository().also { it.activityMapper = ActivityMapper() }
        // Reads the squat's sets from the database on each call, looking them up by the activity's
        // local id.
        fun storedSets() = runBlocking { activities.findByLocalId(squat.activityLocalId)!!.sets }

        editor.viewModel.onActivityItemClicked(squat)
        val started = shadowOf(editor).nextStartedActivityForResult
        assertEquals(30, started.requestCode)
        // Built from the intent the workout editor started, so it opens on the squat of the draft.
        val activityEditor = Robolectric.buildActivity(ActivityEditorActivity::class.java, started.intent).setup().get()
        waitUntil { activityEditor.presenter.definition != null }
        // In edit mode from the start: "Add set" adds a set and nothing is stored until done.
        activityEditor.strengthSets.getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activityEditor.isFinishing)
        // Still one stored set while the activity editor is open.
        assertEquals(1, storedSets().size)
        activityEditor.findViewById<android.view.View>(R.id.editButton)!!.performClick()
        assertTrue(activityEditor.isFinishing)

        // Forwards the activity editor's own result code and intent, exactly as it finished.
        shadowOf(editor).receiveResult(started.intent, shadowOf(activityEditor).resultCode, shadowOf(activityEditor).resultIntent)
        waitUntil { storedSets().size == 2 }
        // The added set has 12 reps, the same as the existing set.
        assertEquals(listOf(12, 12), storedSets().map { it.amount })
    }

    @Test
    @OptIn(ExperimentalMaterial3Api::class)
    fun theChosenLevelGoalDaysAndPrivacyAreSavedWithTheWorkout() {
        // Stores two goals for club 1, ordered by their index. The technical value is derived from
        // the name, for example "Gain muscle" becomes "gain_muscle".
        listOf(1L to "Lose weight", 2L to "Gain muscle").forEachIndexed { index, (goal, name) ->
            db.insert("club_goal", null, ContentValues().apply {
                put("club_id", 1); put("goal_id", goal); put("technical_value", name.lowercase().replace(' ', '_'))
                put("name", name); put("enabled", 1); put("ord", index)
            })
        }
        val plan = storedPlan()
        val editor = openEditor(plan)
        val state = editor.viewModel.state.value
        // A sheet state built by hand, since the handlers here are called directly, without
        // showing a sheet.
        val sheet = SheetState(true, Density(1f))

        // The choices of the level, goal, days and privacy sheets, as the screen hands them on.
        BottomSheetActions(editor.lifecycleScope, editor.viewModel, sheet, 0)(Difficulty.ADVANCED)
        // The goal is picked by the position of id 2 in the options, so the test does not depend
        // on the order the options come in.
        BottomSheetSelectionHandler(state, editor.viewModel, editor.lifecycleScope, sheet, 0)(state.workoutGoalOptions.indexOfFirst { it.id == 2L })
        // Position 2 in this sheet is stored as 3 days per week, as the assertion below expects.
        BottomSheetSelectionHandler(state, editor.viewModel, editor.lifecycleScope, sheet, 1)(2)
        // The privacy handler takes its view model and state arguments in the opposite order to
        // the handlers above.
        BottomSheetSelectionHandler(editor.viewModel, state, editor.lifecycleScope, sheet)(state.privacyOptions.indexOf(Privacy.EVERYONE))
        editor.save()
        waitUntil { editor.isFinishing }

        val where = "${PlanDefinitionTable.LOCAL_ID} = $plan"
        // Joins the four stored columns with spaces to check them in one query. The expected goal
        // id is 2, and the expected days per week is 3.
        assertEquals("${Difficulty.ADVANCED.id} 2 3 ${Privacy.EVERYONE.technicalValue}", text(
            "SELECT ${PlanDefinitionTable.DIFFICULTY} || ' ' || ${PlanDefinitionTable.GOAL_ID} || ' ' || ${PlanDefinitionTable.DAYS_PER_WEEK} || ' ' || ${PlanDefinitionTable.PRIVACY} FROM ${PlanDefinitionTable.TABLE} WHERE $where"
        ))
    }

    @Test
    fun aProUserTurnsStartingWeightsOnAfterTheQuestionAndTheWeightsAreSaved() {
        // The preferences are written before the editor opens, because the toggle's visibility is
        // checked right after opening.
        VelratoAppBase.prefs.preferences.edit().putBoolean("member.pro", true).putBoolean("profile.prouser", true)
            .putLong("profile.lastupdate", System.currentTimeMillis()).putBoolean("enable_training_plan_weights", true).apply()
        val plan = storedPlan()
        val editor = openEditor(plan)
        assertTrue(editor.viewModel.state.value.isStartingWeightsToggleVisible)

        // Turning the toggle off applies at once. Turning it on waits for the starting-weights
        // dialog to be confirmed.
        editor.viewModel.onStartingWeightsCheckedChange(false)
        assertFalse(editor.viewModel.state.value.isStartingWeightsEnabled)
        editor.viewModel.onStartingWeightsCheckedChange(true)
        assertEquals(DialogState.STARTING_WEIGHTS, editor.viewModel.state.value.dialogState)
        editor.viewModel.onStartingWeightsDialogConfirmed()
        assertTrue(editor.viewModel.state.value.flowConfig!!.showStartingWeights)
        editor.save()
        waitUntil { editor.isFinishing }

        // A workout with starting weights is a weights template: its sets keep their weights.
        db.rawQuery("SELECT ${ActivityTable.SETS} FROM ${ActivityTable.TABLE} WHERE ${ActivityTable.PLAN_DEFINITION_LOCAL_ID} = $plan", null).use {
            while (it.moveToNext()) assertEquals(20.0, JSONArray(it.getString(0)).getJSONObject(0).getDouble("weight"), 0.0)
        }
    }

    /**
     * Casts each row to a single activity, so it is only used where no linked group is shown.
     */
    private fun WorkoutEditorActivity.titles() = rows().map { (it as WorkoutEditorActivityItem).title }

    /** The draft's activities of the given day, by their stored order. */
    private fun storedTitles(draft: Long, day: Int = 0) = db.rawQuery(
        "SELECT d.${ActivityDefinitionTable.NAME} FROM ${ActivityTable.TABLE} a, ${ActivityDefinitionTable.TABLE} d WHERE " +
            "a.${ActivityTable.ACTIVITY_DEFINITION_ID} = d.${ActivityDefinitionTable.ID} AND a.${ActivityTable.PLAN_DEFINITION_LOCAL_ID} = ? " +
            "AND a.${ActivityTable.PLAN_DEFINITION_DAY} = ? ORDER BY a.${ActivityTable.ORDER}", arrayOf("$draft", "$day")
    ).use { generateSequence { if (it.moveToNext()) it.getString(0) else null }.toList() }

    @Test
    fun aDraggedActivityMovesToWhereItIsDroppedAndKeepsThatOrder() {
        val editor = openEditor(storedPlan(listOf(7L, 8L, 9L)))
        val draft = editor.viewModel.state.value.draftPlanDefinition!!.localId!!

        // The first row dragged past the other two (not swapped with the last).
        editor.viewModel.onActivityMoved(0, 2)
        waitUntil { editor.titles() == listOf("Lunge", "Plank", "Squat") }
        // waitUntil never fails by itself; this assertion reports a timeout.
        assertEquals(listOf("Lunge", "Plank", "Squat"), editor.titles())
        waitUntil { storedTitles(draft) == listOf("Lunge", "Plank", "Squat") }
        assertEquals(listOf("Lunge", "Plank", "Squat"), storedTitles(draft))

        // A reload reads the rows back from the database, so the shown order must match the stored
        // order.
        editor.reload()
        assertEquals(listOf("Lunge", "Plank", "Squat"), editor.titles())
    }

    /**
     * Keeps only the day buttons from the days list; any other kinds of items in it are skipped.
     */
    private fun WorkoutEditorActivity.dayButtons() = viewModel.state.value.days.filterIsInstance<WorkoutEditorDayListItem>()

    /** Taps the day's button and waits for the day's own reload. */
    private fun WorkoutEditorActivity.selectDay(position: Int) {
        viewModel.onDaySelected(dayButtons()[position])
        reload()
    }

    @Test
    fun daysAreDuplicatedAddedAndDeleted() {
        val editor = openEditor(storedPlan())
        val draft = editor.viewModel.state.value.draftPlanDefinition!!.localId!!
        // Local shorthands for the extension helpers, used by the steps below.
        fun dayButtons() = editor.dayButtons()
        fun selectDay(position: Int) = editor.selectDay(position)

        // Duplicating the day copies its activities onto a new, selected day 2.
        editor.viewModel.duplicateSelectedDay()
        waitUntil { storedTitles(draft, 1).size == 2 && editor.rows().size == 2 }
        assertEquals(listOf("Squat", "Lunge"), storedTitles(draft, 1))
        assertEquals(listOf(1, 2), dayButtons().map { it.dayNumber })
        // Index 1 is the new second day, which the duplicate selects.
        assertEquals(1, editor.viewModel.daysInteractor.selectedDayIndex)
        assertEquals(listOf("Squat", "Lunge"), editor.titles())
        editor.viewModel.onDayTitleClicked()
        // With two days, both duplicate and delete are offered.
        assertEquals(listOf(WorkoutEditorDayOptions.DUPLICATE_DAY, WorkoutEditorDayOptions.DELETE_DAY), editor.viewModel.state.value.dayOptions)

        // A new day is empty and selected.
        editor.viewModel.onAddNewDay()
        waitUntil { dayButtons().size == 3 }
        assertEquals(2, editor.viewModel.daysInteractor.selectedDayIndex)
        assertTrue(editor.rows().isEmpty())

        // Deleting day 2 removes its activities and renumbers the day after it.
        selectDay(1)
        editor.viewModel.deleteSelectedDay()
        // The empty third day moves down into stored index 1, so that day has no activities, and
        // two day buttons remain.
        waitUntil { dayButtons().size == 2 && storedTitles(draft, 1).isEmpty() }
        assertEquals(listOf(1, 2), dayButtons().map { it.dayNumber })
        assertEquals(listOf("Squat", "Lunge"), storedTitles(draft, 0))
        assertEquals(2, count(ActivityTable.TABLE, "${ActivityTable.PLAN_DEFINITION_LOCAL_ID} = $draft"))

        // The last day left can't be deleted.
        editor.viewModel.deleteSelectedDay()
        waitUntil { dayButtons().size == 1 }
        editor.viewModel.onDayTitleClicked()
        // With one day left, delete is no longer offered.
        assertEquals(listOf(WorkoutEditorDayOptions.DUPLICATE_DAY), editor.viewModel.state.value.dayOptions)
    }

    @Test
    @OptIn(ExperimentalMaterial3Api::class)
    fun selectedActivitiesAreCopiedAndMovedToAnotherDay() {
        val editor = openEditor(storedPlan())
        val draft = editor.viewModel.state.value.draftPlanDefinition!!.localId!!
        val sheet = SheetState(true, Density(1f))
        editor.viewModel.onAddNewDay()
        waitUntil { editor.dayButtons().size == 2 }
        // Goes back to the first day, since adding a day selects the new one.
        editor.selectDay(0)

        // Duplicate, then "Day 2" in the day sheet: a copy of the squat goes to day 2, which shows.
        editor.viewModel.onActivitySelectionChanged(editor.rows()[0] as WorkoutEditorActivityItem, true)
        editor.viewModel.onSelectionMenuOptionClicked(SelectionMenuOption.DUPLICATE)
        assertEquals(BottomSheetType.COPY_ACTIVITIES_TO_DAYS, editor.viewModel.state.value.bottomSheetType)
        // Value 1 picks the second day in the copy-to-days sheet.
        BottomSheetActions(editor.lifecycleScope, editor.viewModel, sheet, 2)(1)
        waitUntil { editor.titles() == listOf("Squat") }
        assertEquals(listOf("Squat"), editor.titles())
        assertEquals(1, editor.viewModel.daysInteractor.selectedDayIndex)
        assertEquals(listOf("Squat"), storedTitles(draft, 1))
        assertEquals(listOf("Squat", "Lunge"), storedTitles(draft, 0))

        // Move: the lunge leaves day 1 for the end of day 2.
        editor.reload()
        editor.selectDay(0)
        editor.viewModel.onActivitySelectionChanged(editor.rows()[1] as WorkoutEditorActivityItem, true)
        editor.viewModel.onSelectionMenuOptionClicked(SelectionMenuOption.MOVE)
        assertEquals(BottomSheetType.MOVE_ACTIVITIES_TO_DAYS, editor.viewModel.state.value.bottomSheetType)
        // Value 1 again picks the second day, now in the move-to-days sheet.
        BottomSheetActions(editor.lifecycleScope, editor.viewModel, sheet, 3)(1)
        // Day 2 may show the copy before the original is deleted; the reload after the delete ends last.
        waitUntil { editor.titles() == listOf("Squat", "Lunge") && storedTitles(draft, 0) == listOf("Squat") }
        // Waits for the last reload, which follows the delete of the original.
        editor.reload()
        assertEquals(listOf("Squat", "Lunge"), editor.titles())
        assertEquals(listOf("Squat", "Lunge"), storedTitles(draft, 1))
        assertEquals(listOf("Squat"), storedTitles(draft, 0))
        // Selection mode ends after the move.
        assertFalse(editor.viewModel.state.value.isInSelectionMode)
    }

    @Test
    fun switchedDaysTradeTheirActivitiesAndAreSavedSo() {
        // A plan whose second day "Core" holds the plank, so both days have activities.
        val plan = storedPlan(secondDay = listOf(9L))
        val editor = openEditor(plan)
        val draft = editor.viewModel.state.value.draftPlanDefinition!!.localId!!
        // Destructuring takes the first two day buttons and fails if there are fewer than two.
        val (first, second) = editor.dayButtons()
        // The switch icon beside the selected day 1 shows when both days have activities.
        assertTrue(first.isSelected && editor.viewModel.hasActivities(first.dayId) && editor.viewModel.hasActivities(second.dayId))

        // The view model is given the second day as the target of the switch.
        editor.viewModel.onSwitchDays(second.dayId, second)
        // Day 2 shows once the activities' new days are stored; then its reload ends.
        waitUntil { editor.viewModel.daysInteractor.selectedDayIndex == 1 }
        editor.reload()
        assertEquals(1, editor.viewModel.daysInteractor.selectedDayIndex)
        assertEquals(listOf("Squat", "Lunge"), editor.titles())
        assertEquals(listOf("Squat", "Lunge"), storedTitles(draft, 1))
        editor.selectDay(0)
        assertEquals(listOf("Plank"), editor.titles())
        // The day label of the first day is now "Core", so the label traded places along with the
        // activities.
        assertEquals("Core", editor.viewModel.state.value.dayLabel.value.text)

        editor.save()
        waitUntil { editor.isFinishing }
        assertEquals(listOf("Plank"), storedTitles(plan, 0))
        assertEquals(listOf("Squat", "Lunge"), storedTitles(plan, 1))
        // The day's name went with its activities.
        assertEquals("Core", JSONArray(text("SELECT ${PlanDefinitionTable.DAY_NAMES} FROM ${PlanDefinitionTable.TABLE} WHERE ${PlanDefinitionTable.LOCAL_ID} = $plan")).getString(0))
    }

    @Test
    fun savingWithEveryDayEmptyRemovesTheDraftAndAnswersThatTheWorkoutIsDeleted() {
        val plan = storedPlan()
        val editor = openEditor(plan)
        val draft = editor.viewModel.state.value.draftPlanDefinition!!.localId!!
        editor.rows().forEach { editor.viewModel.onActivitySelectionChanged(it as WorkoutEditorActivityItem, true) }
        editor.viewModel.onSelectionMenuOptionClicked(SelectionMenuOption.DELETE)
        // Waits until both the shown rows and every day's list in activitiesPerDay are empty
        // before saving.
        waitUntil { editor.rows().isEmpty() && editor.viewModel.daysInteractor.activitiesPerDay.values.all { it.isEmpty() } }

        editor.save()
        waitUntil { editor.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(editor).resultCode)
        assertTrue(shadowOf(editor).resultIntent.getBooleanExtra("extra_workout_deleted", false))
        // The draft row and its activities are both gone after the save.
        assertEquals(0, count(PlanDefinitionTable.TABLE, "${PlanDefinitionTable.LOCAL_ID} = $draft"))
        assertEquals(0, count(ActivityTable.TABLE, "${ActivityTable.PLAN_DEFINITION_LOCAL_ID} = $draft"))
        // Only the draft goes: the stored workout is not written.
        assertEquals(listOf("Squat", "Lunge"), storedTitles(plan, 0))
    }

    @Test
    fun aPictureFromTheGalleryIsUploadedOnSaveAndBecomesTheWorkoutImage() {
        // A real PNG comes back from the gallery. On save it is uploaded, and the stored thumbnail
        // becomes a file name ending in .jpg.
        val plan = storedPlan()
        val editor = openEditor(plan)
        // The image row's add card offers the gallery (request 40); the picked picture comes back.
        val picture = Uri.parse("content://velrato.test.gallery/images/1")
        // ImageIO writes a real 40 by 30 PNG, so the screen decodes actual image bytes.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        // The supplier returns a new stream each time the URI is opened.
        shadowOf(editor.contentResolver).registerInputStreamSupplier(picture) { ByteArrayInputStream(png) }
        editor.fitnessImageInteractor.openGallery(editor, 40)
        val gallery = shadowOf(editor).nextStartedActivityForResult
        // The picked picture's URI comes back as the result's data.
        shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(picture))
        assertTrue(editor.viewModel.state.value.selectedWorkoutImage!!.bitmap != null)

        editor.save()
        waitUntil { editor.isFinishing }
        // The requests the test server recorded, filtered by method and path.
        val uploads = sync.requests("POST", "v1/image")
        assertEquals(1, uploads.size)
        assertTrue(uploads.single().body.contains("\"image\""))
        val thumbnail = text("SELECT ${PlanDefinitionTable.THUMBNAIL} FROM ${PlanDefinitionTable.TABLE} WHERE ${PlanDefinitionTable.LOCAL_ID} = $plan")
        // The message shows the actual thumbnail on failure. orEmpty makes a null column fail the
        // match rather than throw.
        assertTrue("$thumbnail", Regex("\\d+\\.jpg").matches(thumbnail.orEmpty()))
    }

    @Test
    // Only the native graphics decode the bytes for real; the legacy ones give any stream a bitmap.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aGalleryFileThatIsNoPictureShowsTheErrorAndKeepsTheEditorOpen() {
        // Text bytes served as a gallery file. The decode fails, the error toast shows and the
        // editor stays open.
        val editor = openEditor(storedPlan())
        val picture = Uri.parse("content://velrato.test.gallery/documents/1")
        shadowOf(editor.contentResolver).registerInputStreamSupplier(picture) { ByteArrayInputStream("not a picture".toByteArray()) }
        editor.fitnessImageInteractor.openGallery(editor, 40)
        val gallery = shadowOf(editor).nextStartedActivityForResult
        shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(picture))
        assertEquals(editor.getString(R.string.custom_picture_error), ShadowToast.getTextOfLatestToast())
        // The safe call lets the check pass both when no image is set and when an image is set
        // without a bitmap.
        assertEquals(null, editor.viewModel.state.value.selectedWorkoutImage?.bitmap)
        assertFalse(editor.isFinishing)
    }
}
