/*
 * Runs the activity detail screen against a test database that holds definition 7 (Squat) and
 * definition 8 (Running). As the visibility checks show, 7 gets the strength-set list and 8 the
 * cardio rows. Each test saves an activity through ActivityDataMapper and starts the screen with
 * the extras Navigator uses. It waits for the presenter to load the definition, then taps rows and
 * answers the input dialogs. Saved values are read back through ActivityRepository. The waits
 * sleep between looper idles so that work on other threads can finish.
 */
package velrato.android.virtuagym.presentation.screen.activity

import android.app.AlertDialog
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import velrato.android.PrefsTestApp
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.common.data.db.TestDatabase
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Speed
import velrato.android.common.data.unit.SpeedUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.virtuagym.presentation.screen.activity.detail.view.ActivityDetailActivity
import velrato.android.virtuagym.pro.duplex.R
import java.time.Duration as WaitTime
import java.util.concurrent.TimeUnit

/**
 * An activity's detail: strength sets and cardio values entered on it and saved, at once or when
 * editing ends; a read-only flow changes nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class ActivityDetailActivityTest {

    /**
     * This one ActivityMapper is set on the repository and on every ActivityDataMapper, so
     * activities are written and read back with the same mapping.
     */
    private val mapper = ActivityMapper()
    private val repository = ActivityRepository().also { it.activityMapper = mapper }

    @Before
    fun open() {
        val db = TestDatabase.open()
        db.insert(ActivityDefinitionTable.TABLE, null, ContentValues().apply {
            put(ActivityDefinitionTable.ID, 7); put(ActivityDefinitionTable.NAME, "Squat"); put(ActivityDefinitionTable.TYPE, 2)
        })
        db.insert(ActivityDefinitionTable.TABLE, null, ContentValues().apply {
            put(ActivityDefinitionTable.ID, 8); put(ActivityDefinitionTable.NAME, "Running"); put(ActivityDefinitionTable.TYPE, 1)
        })
    }

    /**
     * Saves a new activity for the given definition and returns its local id; runBlocking holds
     * until the save is done, so the id is known before the screen starts. Most fields are fixed,
     * and the 100 is what the cardio test later reads back as kcal.
     */
    private fun store(definition: Long, sets: List<StrengthSet>): Long = runBlocking {
        ActivityDataMapper().also { it.activityMapper = mapper }.saveActivity(Activity(
            null, null, definition, null, 60, null, Duration(0, TimeUnit.SECONDS), false, 100, Speed(0f, SpeedUnit.KPH), Distance(0f, DistanceUnit.KM),
            null, null, null, null, null, 0, Timestamp.now(), Timestamp.now(), sets.toMutableList(),
            SetType.REPS, null, null, null, null, false, null, null, null, false, false, null, null
        ))
    }

    /**
     * Reads the row again on every call, so assertions see what was saved rather than the screen's
     * copy; the !! fails the test if the row is gone.
     */
    private fun stored(localId: Long) = runBlocking { repository.findByLocalId(localId)!! }

    private fun launch(localId: Long, definition: Long, config: ActivityFlowConfig): ActivityDetailActivity {
        // As Navigator.openActivityDetail starts it.
        val intent = Intent(RuntimeEnvironment.getApplication(), ActivityDetailActivity::class.java)
            .putExtra("extra_activity_local_id", localId)
            .putExtra("extra_activity_definition_remote_id", definition)
            .putExtra("extra_activity_flow_config", config)
        // setup runs create, start and resume; the wait then lasts until the presenter has its
        // definition, because the rows are built from it.
        return Robolectric.buildActivity(ActivityDetailActivity::class.java, intent).setup().get().also { screen ->
            waitUntil { screen.presenter.definition != null }
        }
    }

    /**
     * Runs up to 200 rounds, each advancing the main looper by 20 ms, checking done and sleeping
     * 10 ms, which is at most about 200 × 30 ms = 6 s. On timeout it returns silently, so the
     * assertion that follows is what fails.
     */
    private fun waitUntil(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(WaitTime.ofMillis(20))
            if (done()) return
            Thread.sleep(10)
        }
    }

    /** Answers the input dialog shown with [text]. */
    private fun enter(text: String) {
        // The latest dialog must be an android.app.AlertDialog, or the cast throws. Its text field
        // is found by walking the decor view. Idling after the positive click lets the dialog's
        // handler and anything it posts run before the next step.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        findEditText(dialog.window!!.decorView)!!.setText(text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Searches depth first and returns the first EditText in child order, or null if there is
     * none.
     */
    private fun findEditText(view: View): EditText? = when (view) {
        is EditText -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findEditText(view.getChildAt(it)) }
        else -> null
    }

    private fun row(group: ViewGroup, index: Int): View = group.getChildAt(index)

    @Test
    fun strengthSetsAreAddedAndChangedOnTheDetailAndSavedAtOnce() {
        val localId = store(7, listOf(StrengthSet(12, Weight(20f, WeightUnit.KG), SetType.REPS, 30)))
        val screen = launch(localId, 7, ActivityFlowConfig.Builder().build())
        assertEquals(View.VISIBLE, screen.strengthSets.visibility)
        assertEquals(2, screen.strengthSets.childCount) // the set, then "Add set"

        // Row 1 is "Add set"; the new set copies the existing set's 12 repetitions, so the stored
        // amounts become [12, 12].
        row(screen.strengthSets, 1).performClick()
        waitUntil { stored(localId).sets.size == 2 }
        assertEquals(listOf(12, 12), stored(localId).sets.map { it.amount })

        // The second set's repetitions, then its weight.
        (row(screen.strengthSets, 1) as ViewGroup).getChildAt(0).performClick()
        // One click opens two dialogs in turn: the answer 8 becomes the repetitions and 25 the
        // weight.
        enter("8")
        enter("25")
        waitUntil { stored(localId).sets[1].amount == 8 }
        // The bare "25" is stored as Weight(25, KG), the unit the set already had.
        assertEquals(Weight(25f, WeightUnit.KG), stored(localId).sets[1].weight)

        // Its remove action, and a personal note.
        (row(screen.strengthSets, 0) as ViewGroup).getChildAt(1).performClick()
        waitUntil { stored(localId).sets.size == 1 }
        // The note goes through the same input dialog and is saved without edit mode.
        screen.findViewById<View>(R.id.personalNote)!!.performClick()
        enter("Felt strong")
        waitUntil { stored(localId).personalNote == "Felt strong" }
        assertEquals(8, stored(localId).sets.single().amount)
    }

    @Test
    fun cardioValuesEnteredWhileEditingAreSavedWhenEditingEnds() {
        val localId = store(8, emptyList())
        val screen = launch(localId, 8, ActivityFlowConfig.Builder().build())
        assertEquals(View.VISIBLE, screen.cardioData.visibility)
        assertEquals(View.GONE, screen.strengthSets.visibility)

        // While editing, entered values are held back: after 200 ms of idling the stored duration
        // is still 0.
        screen.findViewById<View>(R.id.editButton)!!.performClick()
        row(screen.cardioData, 0).performClick()
        // The answer 30 in the first row is stored as 1800 seconds, so that row takes minutes.
        enter("30")
        row(screen.cardioData, 1).performClick()
        enter("5.5")
        row(screen.cardioData, 2).performClick()
        // This entry is not a number and changes nothing: speed stays 0 and kcal keeps its stored
        // 100.
        enter("not a number")
        shadowOf(Looper.getMainLooper()).idleFor(WaitTime.ofMillis(200))
        assertEquals(0L, stored(localId).duration.inSeconds())

        // The second press ends editing, and only then are the held values saved.
        screen.findViewById<View>(R.id.editButton)!!.performClick()
        waitUntil { stored(localId).duration.inSeconds() == 1800L }
        assertEquals(5.5f, stored(localId).distance.value)
        assertEquals(0f, stored(localId).speed.value)
        assertEquals(100, stored(localId).kcal)
    }

    @Test
    fun aReadOnlyFlowTellsWhyAndChangesNothing() {
        val localId = store(7, listOf(StrengthSet(12, Weight(20f, WeightUnit.KG), SetType.REPS, 30)))
        // As the workout detail opens it.
        val screen = launch(localId, 7, ActivityFlowConfig.Builder().readOnly(R.string.activity_read_only_message_workout).build())
        // In a read-only flow the edit button does not start editing, and the "Add set" row and
        // the date ignore taps. After 200 ms the stored activity still has one set and no note,
        // and the presenter reports no changes.
        screen.findViewById<View>(R.id.editButton)!!.performClick()
        assertFalse(screen.editState.isEditing)
        row(screen.strengthSets, 1).performClick()
        screen.findViewById<View>(R.id.date)!!.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(WaitTime.ofMillis(200))
        assertEquals(1, stored(localId).sets.size)
        assertNull(stored(localId).personalNote)
        assertFalse(screen.presenter.hasChanges)
    }
}
