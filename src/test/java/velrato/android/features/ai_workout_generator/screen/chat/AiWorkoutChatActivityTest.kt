package velrato.android.features.ai_workout_generator.screen.chat

import android.content.ContentValues
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import velrato.android.PrefsTestApp
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.TestDatabase
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.compose.ComposeTestHost
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel.DialogState
import velrato.android.features.ai_workout_generator.screen.chat.model.ClientInfoType
import velrato.android.features.ai_workout_generator.screen.chat.view.ChatActionHandler
import velrato.android.features.ai_workout_generator.screen.chat.view.ClientInfoClickAction
import velrato.android.features.ai_workout_generator.screen.chat.view.ItemsItemContentLambda
import velrato.android.features.ai_workout_generator.screen.chat.view.SendMessageClickAction
import velrato.android.features.ai_workout_generator.screen.chat.view.ShowEquipmentFilterClickAction
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import velrato.android.virtuagym.pro.duplex.R
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.stubs.server.StandInServer
import java.time.Duration

/** The AI coach chat as a member uses it: equipment picked, a prompt sent, the plan shown and kept. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class AiWorkoutChatActivityTest {

    /**
     * Started with the test instance and stopped in tearDown.
     */
    private val server = StandInServer().start()
    private val database = TestDatabase.open()
    /**
     * Stays null until open(), so tearDown's safe calls skip the activity when no test opened one.
     */
    private var controller: ActivityController<AiWorkoutChatActivity>? = null

    /**
     * Each entry is an id, a name and its equipment keys separated by commas. The third has two
     * keys and the fourth has none.
     */
    private val definitions = listOf(
        Triple(101L, "Dumbbell curl", "dumbbell"),
        Triple(102L, "Dumbbell press", "dumbbell"),
        Triple(103L, "Goblet squat", "dumbbell,kettlebell"),
        Triple(104L, "Push up", ""),
        Triple(105L, "Barbell squat", "barbell"),
    )

    @Before
    fun setUp() {
        server.addAccount("anna@example.org", "secret")
        VelratoAppBase.prefs.putString("server_url", server.url)
        VelratoAppBase.prefs.putEncryptedString("profile.email", "anna@example.org")
        VelratoAppBase.prefs.putEncryptedString("profile.password", "secret")
        VelratoAppBase.prefs.preferences.edit().putInt("profile.userid", 77).apply()
        for ((id, name, keys) in definitions) {
            // Capitalises each key for the display column, so "dumbbell,kettlebell" becomes
            // "Dumbbell,Kettlebell" and "" stays "".
            val names = keys.split(',').filter { it.isNotEmpty() }.joinToString(",") { it.replaceFirstChar(Char::uppercase) }
            database.insert(ActivityDefinitionTable.TABLE, null, ContentValues().apply {
                put(ActivityDefinitionTable.ID, id); put(ActivityDefinitionTable.NAME, name); put(ActivityDefinitionTable.DELETED, 0)
                put(ActivityDefinitionTable.EQUIPMENT, names); put(ActivityDefinitionTable.EQUIPMENT_KEYS, keys)
            })
            server.aiWorkoutGenerator.activityDefinitions += mapOf(
                "id" to id, "name" to name, "difficulty" to 2, "deleted" to 0,
                "equipment_keys" to keys.split(',').filter { it.isNotEmpty() }, "primary_muscle_groups_keys" to listOf("legs")
            )
        }
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        server.stop()
    }

    private fun open(): AiWorkoutChatActivity {
        val controller = Robolectric.buildActivity(AiWorkoutChatActivity::class.java)
        // Stored before setup() runs.
        this.controller = controller
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        return controller.setup().get()
    }

    /**
     * Runs the main thread until [done], while the stand-in answers on its own threads. It waits on
     * the condition alone, however loaded the machine: each condition also holds once its step
     * has failed (a request ends, answered or not), so the asserts after it tell what went wrong.
     */
    private fun waitFor(done: () -> Boolean) {
        // The wait has no time bound; it ends only when done() holds.
        while (!done()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        // One more looper run after the condition holds, so the view catches up with the state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    /**
     * Only WebSocket entries on the generator path count, and each body is parsed as JSON.
     */
    private fun sentRequests() = server.received.filter { it.method == "WS" && it.path == "services/ai-workout-generator" }.map { JSONObject(it.body) }

    @Test
    fun `a prompt with the picked equipment comes back as a plan that is shown and kept`() {
        val activity = open()
        // Waits for both the equipment options and the first chat message before acting.
        waitFor { activity.viewModel.state.value.equipmentFilterSetup != null && activity.viewModel.state.value.messages.isNotEmpty() }
        // The seeded keys give barbell, dumbbell and kettlebell, listed after without_equipment.
        assertEquals(listOf("without_equipment", "barbell", "dumbbell", "kettlebell"), activity.viewModel.state.value.equipmentFilterSetup!!.filterOptions.map { it.id })

        // Equipment: the chip's action opens the sheet; dumbbells are picked and applied.
        activity.viewModel.onAction(ShowEquipmentFilterClickAction(activity.viewModel.state.value, activity.lifecycleScope, false, null, NoFocus, activity.viewModel, activity))
        waitFor { activity.equipmentFilterFragment.isAdded }
        val list: RecyclerView = activity.equipmentFilterFragment.list
        // Four options give four checkbox rows.
        waitFor { list.childCount == 4 }
        (0 until list.childCount).map { list.getChildAt(it) as CheckBox }.first { it.text == "Dumbbell" }.performClick()
        // The apply button sits in the sheet's dialog, not in the activity's views.
        activity.equipmentFilterFragment.dialog!!.findViewById<View>(R.id.equipment_filter_apply)!!.performClick()
        // The wait ends once the applied choice reaches the view model's state.
        waitFor { activity.viewModel.state.value.selectedEquipment.isNotEmpty() }
        assertEquals(listOf("dumbbell"), activity.viewModel.state.value.selectedEquipment.map { it.id })

        // The send button's action: the prompt goes out with the equipment; the plan comes back, shown and stored.
        val input = mutableStateOf(TextFieldValue("3-day full body plan with dumbbells"))
        // The action takes the input state and clears it straight away, before any answer comes.
        activity.viewModel.onAction(SendMessageClickAction(activity.viewModel.state.value, activity.lifecycleScope, input, null, activity.viewModel))
        assertEquals("", input.value.text)
        // The wait also ends on an error, so the assert that follows names the failure rather than
        // hanging.
        waitFor { activity.viewModel.state.value.hasReceivedError || activity.viewModel.hasGeneratedWorkout() && !activity.viewModel.state.value.isProcessingWorkoutRequest }
        assertFalse(activity.viewModel.state.value.hasReceivedError)

        // single() fails unless exactly one generator request went out.
        val request = sentRequests().single()
        assertEquals("generate_workout", request.getString("action"))
        assertEquals("3-day full body plan with dumbbells", request.getString("prompt"))
        // Only the picked equipment goes out, as a JSON array.
        assertEquals("[\"dumbbell\"]", request.getJSONArray("equipment").toString())
        val plan = activity.viewModel.state.value.messages.last().workoutPlan!!
        assertEquals(3, plan.nrOfDays)
        // The stored plan row carries the prompt as its name.
        val stored = database.rawQuery("SELECT name FROM elralor WHERE _id = ?", arrayOf(plan.planId.toString())).use { it.moveToFirst(); it.getString(0) }
        assertEquals("3-day full body plan with dumbbells", stored)
        // Only activities for dumbbells, as picked, or for none.
        val actIds = database.rawQuery("SELECT DISTINCT activity_definition_id FROM activity WHERE plan_definition_local_id = ?", arrayOf(plan.planId.toString()))
            .use { c -> List(c.count) { c.moveToPosition(it); c.getLong(0) } }
        // 101 needs only dumbbells, so it must appear. 103 also needs a kettlebell and 105 a
        // barbell, so both must be absent.
        assertTrue(actIds.toString(), 101L in actIds && actIds.none { it == 103L || it == 105L })

        // A tap on the plan's row opens it in the workout detail; kept there, the chat closes with it.
        val messages = activity.viewModel.state.value.messages
        // Renders just the plan's message row in its own host, so it can be clicked through
        // semantics.
        val row = ComposeTestHost {
            ItemsItemContentLambda(messages, mutableStateMapOf(), PrimaryColor(), activity.viewModel.state.value, activity.viewModel, AccentColor())(messages.lastIndex)
        }
        row.click(row.byText(plan.plan.name))
        // Reading nextStartedActivityForResult takes the started intent off the activity's queue.
        val detail = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Navigator.WORKOUT_DETAIL, detail.intent.component!!.className)
        assertEquals(plan.planId, detail.intent.getLongExtra("extra_plan_definition_local_id", 0))
        // An OK result with extra_ai_workout_saved set must make the chat finish.
        shadowOf(activity).receiveResult(detail.intent, android.app.Activity.RESULT_OK, Intent().putExtra("extra_ai_workout_saved", true))
        assertTrue(activity.isFinishing)
    }

    /** The screen's focus as the chip's action sees it, with no field focused. */
    private object NoFocus : FocusManager {
        /**
         * Neither method does anything, so the chip's action runs as if no field had focus.
         */
        override fun clearFocus(force: Boolean) {}
        override fun moveFocus(focusDirection: FocusDirection) = false
    }

    /** The confirmation sheet's positive button (its title, description, then the two buttons). */
    private fun positiveButton(activity: AiWorkoutChatActivity) = (activity.confirmationFragment.requireView() as ViewGroup).getChildAt(2)

    private fun send(activity: AiWorkoutChatActivity, prompt: String) {
        // The count from before lets the assert check that exactly one more request went out.
        val before = sentRequests().size
        // The request runs on the activity's scope, and waitFor keeps the looper running until the
        // job completes.
        val request = activity.lifecycleScope.launch { activity.viewModel.sendAiWorkoutRequest(prompt) }
        waitFor { request.isCompleted }
        assertEquals(before + 1, sentRequests().size)
    }

    @Test
    fun `a coach picks a client after confirming, and the client's details go out unless left out`() {
        val activity = open()
        waitFor { activity.viewModel.state.value.messages.isNotEmpty() && !activity.viewModel.state.value.isCoachLoading }
        // This build is the coaching app (has_coaching_features).
        assertTrue(activity.viewModel.state.value.isInCoachingApp)
        // The first plan goes out before any client is picked, so it is not a coach request.
        send(activity, "A 2-day plan")
        assertTrue(activity.viewModel.hasGeneratedWorkout())
        assertFalse(sentRequests().last().getBoolean("is_coach_request"))

        // The person chip: with a plan made, switching asks first; going on opens the client picker.
        activity.viewModel.onAction(ChatActionHandler(activity.viewModel, activity, 0))
        // The looper run lets the confirmation sheet attach before the check.
        shadowOf(Looper.getMainLooper()).idle()
        // A plan already exists, so switching to a client asks first.
        assertTrue(activity.confirmationFragment.isAdded)
        // The sheet's positive button starts the client picker.
        positiveButton(activity).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(14, picker.requestCode)
        // The picker is asked for a single selection.
        assertTrue(picker.intent.getBooleanExtra("EXTRA_SINGLE_SELECTION_MODE", false))

        // The picker keeps its choice in the preferences and answers OK.
        VelratoAppBase.prefs.preferences.edit().putString("selected_coach_client.first_name", "Bob")
            .putInt("selected_coach_client.local_member_id", 12).putString("selected_coach_client.birthday", "01-01-1990").apply()
        // The result carries no data; the activity reads the client from the preferences written
        // above.
        shadowOf(activity).receiveResult(picker.intent, android.app.Activity.RESULT_OK, null)
        waitFor { activity.viewModel.state.value.messages.last().includeClientInfo }
        // The age is worked out from the stored birthday and the current clock.
        assertTrue(activity.viewModel.state.value.clientInfo.age >= 36)
        assertEquals("Bob", activity.viewModel.state.value.clientInfo.name)

        // The Age chip's action leaves the age out.
        activity.viewModel.onAction(ClientInfoClickAction(activity.viewModel, 6))
        // The request goes out after the age was deselected.
        send(activity, "Now for Bob")
        val request = sentRequests().last()
        assertTrue(request.getBoolean("is_coach_request"))
        // The age may be absent or JSON null, but not a value.
        assertFalse(request.toString(), request.has("age") && !request.isNull("age"))
        // Every info type stays selected except AGE.
        assertEquals(ClientInfoType.values().toSet() - ClientInfoType.AGE, activity.viewModel.state.value.clientInfo.selectedInfoTypes)
    }

    @Test
    fun `leaving with a generated plan asks first, and without a network nothing is sent`() {
        val activity = open()
        waitFor { activity.viewModel.state.value.messages.isNotEmpty() && !activity.viewModel.state.value.isCoachLoading }
        send(activity, "A 1-day plan")
        // With a plan made, back does not finish the activity; it shows the confirmation sheet.
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.isFinishing)
        assertTrue(activity.confirmationFragment.isAdded)
        // The top bar's back: the leave warning, whose positive button closes the screen.
        activity.viewModel.onAction(ChatActionHandler(activity.viewModel, activity, 3))
        // The positive button of the leave warning closes the screen.
        positiveButton(activity).performClick()
        assertTrue(activity.isFinishing)

        // The count is taken before the second screen, so the check below can see that nothing
        // more went out.
        val sent = sentRequests().size
        val second = open()
        // Without an active network, the request stops before any WS message is sent.
        shadowOf(second.getSystemService(android.net.ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // runBlocking waits for the request to finish, so the state can be read right after.
        kotlinx.coroutines.runBlocking { second.viewModel.sendAiWorkoutRequest("A plan") }
        // The non-blocking network dialog is shown instead of a request.
        assertEquals(DialogState.NETWORK_REQUIRED_NON_BLOCKING, second.viewModel.state.value.dialogState)
        assertEquals(sent, sentRequests().size)
    }
}
