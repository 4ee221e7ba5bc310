/*
 * Tests the workout detail screen against a SyncTestServer whose database each test fills
 * directly: activity definition 7 is inserted before every test, and storedPlan adds a plan
 * definition with one squat row per given day. launch opens the screen through the same Navigator
 * call the app uses and waits until the adapter has rows. waitUntil alternates idling the main
 * looper with short real sleeps of the test thread. The tests press buttons or menu items, answer
 * the latest AlertDialog, and check started intents, results and row counts; the server is stopped
 * after each test.
 */
package velrato.android.virtuagym.presentation.screen.workout

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import kotlinx.coroutines.runBlocking
import org.junit.After
import velrato.android.virtuagym.presentation.screen.workout.detail.view.header.MuscleAvatarView
import velrato.android.virtuagym.presentation.screen.workout.detail.view.header.WorkoutDetailHeaderMuscleFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import velrato.android.PrefsTestApp
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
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
import velrato.android.activity_core.domain.model.planinstance.PlanInstanceMapper
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.activity.DiaryModifiedActivitiesData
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
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemViewHolder
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.workout.detail.view.WorkoutDetailActivity
import velrato.android.virtuagym.presentation.screen.workout.schedule.view.ScheduleWorkoutActivity
import velrato.android.virtuagym.pro.duplex.R
import java.time.Duration as WaitTime
import java.util.concurrent.TimeUnit

/**
 * The workout detail shows a stored workout by day, with its linked activities as one row, and
 * starts it, plans it, duplicates it, deletes it and opens its activities and its editor.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class WorkoutDetailActivityTest {

    private lateinit var sync: SyncTestServer
    private lateinit var db: SQLiteDatabase
    /**
     * insertActivities needs the activityMapper, so it is set on the data mapper here.
     */
    private val activityDataMapper = ActivityDataMapper().also { it.activityMapper = ActivityMapper() }

    @Before
    fun open() {
        sync = SyncTestServer()
        db = sync.database
        // Definition 7 is the one every stored squat points to; its primary group Legs is what the
        // header's figure is expected to show.
        db.insert(ActivityDefinitionTable.TABLE, null, ContentValues().apply {
            put(ActivityDefinitionTable.ID, 7); put(ActivityDefinitionTable.NAME, "Squat"); put(ActivityDefinitionTable.TYPE, 2)
            put(ActivityDefinitionTable.PRIMARY_MUSCLE_GROUPS, "Legs")
        })
    }

    @After
    fun stopServer() = sync.server.stop()

    /**
     * The condition goes into the query text as written; the default 1 matches every row.
     */
    private fun count(table: String, where: String = "1") =
        db.rawQuery("SELECT COUNT(*) FROM $table WHERE $where", null).use { it.moveToFirst(); it.getInt(0) }

    /** A plan "Legs" with a squat for each entry of [days] on that day, linked to the next where the entry says so. */
    private fun storedPlan(
        days: List<Int>,
        linked: Set<Int> = emptySet(),
        remoteId: Long? = null,
        clubId: Long? = null,
        isMine: Boolean = true,
        missingActivityData: Boolean = false,
        weight: Float = 20f,
    ): Long = runBlocking {
        // days.distinct() gives one empty day name per distinct day, so [0, 0, 1] gives two days.
        val localId = db.insert(PlanDefinitionTable.TABLE, null, PlanDefinitionMapper().toContentValues(
            PlanDefinition(null, remoteId, "Legs", Timestamp.now(), 0, null, "", Difficulty.NOVICE, 0, Goal(1, "lose_weight", "Lose weight", true),
                Privacy.MYSELF, null, null, days.distinct().map { "" }, missingActivityData, 1, false, 2, isMine, !isMine, isMine, false, clubId,
                false, false, emptyList())
        ))
        // Each entry of days becomes one activity, and its index there serves as its order as well
        // as the key checked against linked.
        activityDataMapper.insertActivities(days.mapIndexed { index, day -> activity(localId, day, index, index in linked, weight) })
        localId
    }

    /**
     * Each activity is definition 7 with one strength set of 12 reps at the given weight; weight 0
     * gives the bodyweight case of the read-only test.
     */
    private fun activity(planLocalId: Long, day: Int, order: Int, linked: Boolean, weight: Float) = PlanActivity(
        null, null, 7, null, 60, null, Duration(0, TimeUnit.SECONDS), false, 0, Speed(0f, SpeedUnit.KPH), Distance(0f, DistanceUnit.KM),
        null, null, planLocalId, null, day, order, null, Timestamp.now(), mutableListOf(StrengthSet(12, Weight(weight, WeightUnit.KG), SetType.REPS, 30)),
        SetType.REPS, null, null, null, null, linked, null, null, null, false, false, null, null
    )

    /** Opens the detail with the intent the app opens it with (the AI coach's plan does, `openWorkoutPlan`). */
    private fun launch(planLocalId: Long, date: Timestamp = Timestamp.now()): WorkoutDetailActivity {
        val opener = Robolectric.buildActivity(Activity::class.java).setup().get()
        Navigator(opener).openWorkoutPlan(planLocalId, date, false)
        // The start is taken from the for-result list, and the plain started list is popped too so
        // it keeps nothing from it.
        val intent = shadowOf(opener).nextStartedActivityForResult.intent.also { shadowOf(opener).nextStartedActivity }
        // itemCount above 0 marks the first load as done; tests that need more rows wait again.
        return Robolectric.buildActivity(WorkoutDetailActivity::class.java, intent).setup().get().also { waitUntil { it.adapter.itemCount > 0 } }
    }

    private fun waitUntil(done: () -> Boolean) {
        // Up to 200 turns, that is 4 s of looper time and at least 2 s of real sleep; it returns
        // without failing, so the asserts after it report a timeout.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(WaitTime.ofMillis(20))
            if (done()) return
            Thread.sleep(10)
        }
    }

    private fun viewTypes(activity: WorkoutDetailActivity) = (0 until activity.adapter.itemCount).map { activity.adapter.getItemViewType(it) }

    /**
     * Clicks a button of the AlertDialog shown last, so it must come after the action that shows
     * the dialog.
     */
    private fun latestDialogButton(which: Int) = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()

    @Test
    fun aWorkoutShowsItsDaysWithTheirActivitiesAndLinkedOnesAsOneRowAndPlansSeveralDays() {
        val plan = storedPlan(days = listOf(0, 0, 1), linked = setOf(0))
        val activity = launch(plan)

        // Days [0, 0, 1] with the first squat linked: the linked pair fills one type-2 row under
        // the first day, and day two's lone squat a type-1 row.
        assertEquals(listOf(3, 4, 2, 4, 1), viewTypes(activity))
        assertEquals("Legs", activity.binding.workoutNameDetail.text.toString())
        // With more than one day the main button offers planning; the one-day test expects start
        // instead.
        assertEquals(activity.getString(R.string.plan_this_workout), activity.buttonBinding.mainActionButton.text.toString())
        // The header's figure shows the muscles the workout trains.
        waitUntil { activity.supportFragmentManager.findFragmentById(R.id.header_muscle_container)?.view != null }
        val muscles = activity.supportFragmentManager.findFragmentById(R.id.header_muscle_container) as WorkoutDetailHeaderMuscleFragment
        val avatar = muscles.requireView().findViewById<MuscleAvatarView>(R.id.muscle_avatar)!!
        assertEquals("Legs", avatar.contentDescription)
        // The only exercise's primary group is Legs, which gives that part full intensity 1.
        assertEquals(mapOf(MuscleAvatarView.BodyPart.LEGS to 1f), avatar.bodyPartIntensities)

        activity.buttonBinding.startWorkoutButton.performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ScheduleWorkoutActivity::class.java.name, started.intent.component!!.className)
        assertEquals(23, started.requestCode)
        // The schedule screen gets the plan's local id to plan it.
        assertEquals(plan, started.intent.getLongExtra(ScheduleWorkoutActivity.EXTRA_PLAN_DEFINITION_LOCAL_ID, 0))
    }

    @Test
    fun startingAOneDayWorkoutPlansItTodayAndGoesBackToTheDiary() {
        // Granting notifications up front keeps the permission question from showing, so the start
        // runs straight through.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val plan = storedPlan(days = listOf(0))
        val activity = launch(plan)
        assertEquals(activity.getString(R.string.start_workout), activity.buttonBinding.mainActionButton.text.toString())

        activity.buttonBinding.startWorkoutButton.performClick()
        waitUntil { activity.isFinishing }

        // Starting creates one plan instance and ties the single squat to it.
        assertEquals(1, count(PlanInstanceMapper.TABLE))
        assertEquals(1, count(ActivityTable.TABLE, "${ActivityTable.PLAN_INSTANCE_ID} IS NOT NULL"))
        val result = shadowOf(activity).resultIntent.getSerializableExtra("extra_diary_modified_data") as DiaryModifiedActivitiesData
        assertEquals(plan, result.planDefinitionLocalId)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun turningDownTheNotificationQuestionStillStartsTheWorkoutAndIsNotAskedAgain() {
        val activity = launch(storedPlan(days = listOf(0)))

        // Without the grant the start first asks about notifications and waits for the answer.
        activity.buttonBinding.startWorkoutButton.performClick()
        assertFalse(activity.isFinishing)
        latestDialogButton(DialogInterface.BUTTON_NEGATIVE)
        waitUntil { activity.isFinishing }

        // Declining is stored as permanently_denied, and the start still goes on.
        assertEquals("permanently_denied", VelratoAppBase.prefs.getString("notification_permission"))
        assertEquals(1, count(PlanInstanceMapper.TABLE))
    }

    @Test
    fun aDeletedWorkoutIsSavedAgainInsteadOfStarted() {
        val plan = storedPlan(days = listOf(0))
        // Marks the plan deleted directly in its table before the screen opens.
        db.execSQL("UPDATE ${PlanDefinitionTable.TABLE} SET ${PlanDefinitionTable.DELETED} = 1 WHERE ${PlanDefinitionTable.LOCAL_ID} = $plan")
        val activity = launch(plan)
        assertEquals(activity.getString(R.string.save_workout), activity.buttonBinding.mainActionButton.text.toString())

        activity.buttonBinding.startWorkoutButton.performClick()
        // Waits on the presenter's copy of the plan, whose deleted flag clears once the save is
        // done.
        waitUntil { !activity.presenter.result.planDefinition.deleted }

        assertEquals(0, count(PlanDefinitionTable.TABLE, "${PlanDefinitionTable.DELETED} = 1"))
        assertEquals(0, count(PlanInstanceMapper.TABLE))
        // The saved plan is not started: no instance exists, and editing is offered again.
        assertTrue(activity.editVisible)
    }

    @Test
    fun duplicatingShowsTheUsersOwnCopy() {
        // A club plan the user doesn't own, with a remote id; its copy must be the user's own and
        // have no remote id.
        val plan = storedPlan(days = listOf(0, 1), remoteId = 40, clubId = 9, isMine = false)
        val activity = launch(plan)

        activity.onOptionsItemSelected(RoboMenuItem(R.id.menu_duplicate))
        waitUntil { activity.presenter.result.planDefinition.localId != plan }

        assertEquals(2, count(PlanDefinitionTable.TABLE))
        assertEquals(1, count(PlanDefinitionTable.TABLE, "${PlanDefinitionTable.MINE} = 1 AND ${PlanDefinitionTable.REMOTE_ID} IS NULL"))
        // Two squats in the original plus two in the copy.
        assertEquals(4, count(ActivityTable.TABLE))
        // The screen now shows the copy, and the id it reports is the copy's.
        assertEquals(activity.getPlanDefinitionLocalId(), activity.presenter.result.planDefinition.localId)
    }

    @Test
    fun deletingAfterConfirmationRemovesAnUnsyncedWorkoutAndMarksASyncedOne() {
        val unsynced = launch(storedPlan(days = listOf(0)))
        unsynced.onOptionsItemSelected(RoboMenuItem(R.id.menu_delete))
        // A plan without a remote id is removed outright, and the result tells the caller it was
        // deleted.
        latestDialogButton(DialogInterface.BUTTON_POSITIVE)
        waitUntil { unsynced.isFinishing }
        assertEquals(0, count(PlanDefinitionTable.TABLE))
        assertTrue(shadowOf(unsynced).resultIntent.getBooleanExtra("extra_workout_deleted", false))

        val synced = launch(storedPlan(days = listOf(0), remoteId = 40))
        synced.onOptionsItemSelected(RoboMenuItem(R.id.menu_delete))
        // Cancelling leaves the screen open; confirming the second time goes through.
        latestDialogButton(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(synced.isFinishing)
        synced.onOptionsItemSelected(RoboMenuItem(R.id.menu_delete))
        latestDialogButton(DialogInterface.BUTTON_POSITIVE)
        waitUntil { synced.isFinishing }
        // A plan with a remote id stays as a row flagged deleted and dirty instead of being
        // removed.
        assertEquals(1, count(PlanDefinitionTable.TABLE, "${PlanDefinitionTable.DELETED} = 1 AND ${PlanDefinitionTable.DIRTY} = 1"))
    }

    @Test
    fun editingOpensTheEditorOnlyWhereTheProGateLetsThrough() {
        val club = launch(storedPlan(days = listOf(0), remoteId = 40, clubId = 9))
        club.onOptionsItemSelected(RoboMenuItem(R.id.menu_edit))
        assertNull(shadowOf(club).nextStartedActivity)
        // The club plan starts nothing and shows a dialog instead.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        // clubId 0 and no remote id: here the editor opens for a result.
        val own = launch(storedPlan(days = listOf(0), clubId = 0))
        own.onOptionsItemSelected(RoboMenuItem(R.id.menu_edit))
        val started = shadowOf(own).nextStartedActivityForResult
        assertEquals(Navigator.WORKOUT_EDITOR, started.intent.component!!.className)
        assertEquals(Navigator.REQUEST_WORKOUT_EDITOR, started.requestCode)
    }

    @Test
    fun anActivityOpensReadOnlyWithoutWeightsForABodyweightWorkout() {
        val activity = launch(storedPlan(days = listOf(0), weight = 0f))
        val list = activity.binding.recyclerView
        // The list is measured and laid out by hand at 1080 by 1920, so view holders exist for
        // findViewHolderForAdapterPosition.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        // The first type-1 row is the squat's own row.
        val row = (0 until activity.adapter.itemCount).first { activity.adapter.getItemViewType(it) == 1 }
        (list.findViewHolderForAdapterPosition(row) as ActivityListItemViewHolder).itemView.performClick()

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Navigator.ACTIVITY_DETAIL, started.component!!.className)
        assertEquals(7L, started.getLongExtra("extra_activity_definition_remote_id", 0))
        val config = started.getSerializableExtra("extra_activity_flow_config") as ActivityFlowConfig
        // Weight 0 on every set gives a read-only flow with no weight unit.
        assertTrue(config.isReadOnly)
        assertFalse(config.showWeightUnit)
    }

    @Test
    fun aWorkoutWithoutItsActivitiesGetsThemFromTheServer() {
        // The server holds the plan as two days of one squat each; missingActivityData is what
        // makes the screen fetch it.
        sync.put("v1/plan/definition/55", """{"name": "Legs", "act_days": [[{"act_id": 7, "order": 0}], [{"act_id": 7, "order": 0}]]}""")
        val plan = storedPlan(days = emptyList(), remoteId = 55, missingActivityData = true)
        val activity = launch(plan)
        // The first row shows before the fetch, so this waits for more than one.
        waitUntil { activity.adapter.itemCount > 1 }

        // Two days each with one unlinked squat: 3, 4, 1, 4, 1, one type-1 row per day.
        assertEquals(listOf(3, 4, 1, 4, 1), viewTypes(activity))
        // The fetch fills in the existing plan instead of adding one, and stores both squats under
        // its local id.
        assertEquals(1, count(PlanDefinitionTable.TABLE))
        assertEquals(2, count(ActivityTable.TABLE, "${ActivityTable.PLAN_DEFINITION_LOCAL_ID} = $plan"))
    }
}
