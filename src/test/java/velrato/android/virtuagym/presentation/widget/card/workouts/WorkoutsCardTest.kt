/*
 * Robolectric tests of the workouts card, the workout history screen, the custom dialog fragment
 * and the splash access step. Each test runs on a fresh themed AppCompatActivity, with the test
 * database opened and user id 7 written to the preferences. Two recursive helpers walk a view tree
 * in child order: one collects the Buttons and one collects the TextView texts. The card and
 * dialog tests press and read views through these helpers. The history test writes rows straight
 * into the database and polls a newly built history activity until it shows rows.
 */
package velrato.android.virtuagym.presentation.widget.card.workouts

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.dialog.DialogButtonClickListener
import app.splash.SplashAccessAction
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
import org.robolectric.shadows.ShadowLooper
import velrato.android.PrefsTestApp
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.TestDatabase
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.workout.history.view.WorkoutHistoryActivity
import velrato.android.virtuagym.presentation.widget.dialog.fragmentdialog.CustomDialogFragment
import velrato.android.virtuagym.presentation.widget.card.workouts.view.WorkoutsCard

/**
 * The workouts card opens the workouts ("show all", reported when tracked) and the workout
 * history, which lists the workouts done; the custom dialog's buttons run their action and close
 * it; the splash access step does nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class WorkoutsCardTest {

    /**
     * A new activity for each test, themed before setup() so that AppCompat views inflate.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
        it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
    }.setup().get()

    @Before
    fun signIn() {
        TestDatabase.open()
        // commit() writes at once. User 7 decides which activity rows belong to the signed-in user
        // in the history test.
        VelratoAppBase.prefs.preferences.edit().putInt("profile.userid", 7).commit()
    }

    /**
     * Depth first, in child order. A Button is returned without looking inside it, and any other
     * non-group view gives nothing.
     */
    private fun View.buttons(): List<Button> =
        if (this is Button) listOf(this) else (this as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { group.getChildAt(it).buttons() } }.orEmpty()

    /**
     * Button extends TextView, so button labels are collected here as well.
     */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    @Test
    fun theCardOpensTheWorkoutsReportedOnlyWhenTrackedAndTheHistory() {
        val card = WorkoutsCard(activity)
        // Takes the first two buttons in layout order. If fewer than two are found, the
        // destructuring throws.
        val (showAll, history) = card.buttons()

        showAll.performClick()
        assertEquals(Navigator.WORKOUT_OVERVIEW, shadowOf(activity).nextStartedActivity.component!!.className)
        // Tracking is off at first, so the first click opens the workouts without reporting
        // anything.
        assertTrue(card.cardPresenter.analyticsInteractor.reportedEvents.isEmpty())
        card.cardPresenter.isTrackingEnabled = true
        showAll.performClick()
        assertEquals(Navigator.WORKOUT_OVERVIEW, shadowOf(activity).nextStartedActivity.component!!.className)
        // single() fails if the second click reported more than one event.
        val event = card.cardPresenter.analyticsInteractor.reportedEvents.single()
        assertEquals("explore_show_all_click", event.name)
        assertEquals(listOf("workout"), event.parameters.values.toList())

        history.performClick()
        assertEquals(WorkoutHistoryActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    /** The history's rows, once it has read the workouts. */
    private fun historyRows(): List<String> {
        // A new activity on each call, so it reads the tables as they are now. Its rows arrive
        // after setup(). The loop idles the main looper every 20 ms until a row shows, for at most
        // 10 seconds, then returns whatever texts there are.
        val history = Robolectric.buildActivity(WorkoutHistoryActivity::class.java).setup().get()
        val end = System.currentTimeMillis() + 10_000
        while (history.rows.childCount == 0 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        return history.rows.texts()
    }

    @Test
    fun theHistoryListsEachWorkoutDoneOnceADayNewestFirst() {
        val database = CommonInjector.applicationComponent.database()
        // Plan definitions 1 (Legs) and 2 (Core). The activity rows below point to them through
        // plan_definition_local_id.
        database.execSQL("INSERT INTO elralor (_id, name) VALUES (?, ?), (?, ?)", arrayOf<Any>(1, "Legs", 2, "Core"))
        // One day in milliseconds. Legs at day 20000 + 1 s and + 2 s count as one row for that
        // day. Then come Legs on day 20002 and Core on day 20001. The unfinished row on day 20003
        // and user 8's row on day 20004 are dropped. Newest first, this gives Legs, Core, Legs.
        val day = 86_400_000L
        // Two finished activities of Legs on one day, one on another, Core once; one unfinished and another user's are left out.
        listOf(
            arrayOf<Any>(1, 20_000 * day + 1000, 1, 7), arrayOf<Any>(1, 20_000 * day + 2000, 1, 7), arrayOf<Any>(1, 20_002 * day, 1, 7),
            arrayOf<Any>(2, 20_001 * day, 1, 7), arrayOf<Any>(2, 20_003 * day, 0, 7), arrayOf<Any>(2, 20_004 * day, 1, 8)
        ).forEach { database.execSQL("INSERT INTO activity (plan_definition_local_id, start_time, finished, user_id) VALUES (?, ?, ?, ?)", it) }

        val rows = historyRows()
        // Each row must give exactly one text. Anything from its first comma on is cut, so only
        // the names are compared.
        assertEquals(listOf("Legs", "Core", "Legs"), rows.map { it.substringBefore(",") })

        database.execSQL("DELETE FROM activity")
        // The plan definitions remain, but with no activities the rows hold only the empty-history
        // message. That message ends the polling loop too.
        assertEquals(listOf(activity.getString(velrato.android.virtuagym.pro.duplex.R.string.workout_history_empty)), historyRows())
    }

    @Test
    fun eachDialogButtonRunsItsOwnActionAndClosesTheDialog() {
        val clicked = mutableListOf<String>()
        // Builds a new dialog on each call, since every pass of the loop closes the one it
        // pressed.
        fun show() = CustomDialogFragment().apply {
            title = "Leave the class?"
            positiveText = "Leave"; positiveAction = { clicked += "positive" }
            negativeText = "Stay"; negativeAction = { clicked += "negative" }
            // The neutral button gets a label but no action.
            neutralText = "Later"
        }.also { it.show(activity.supportFragmentManager, null); ShadowLooper.idleMainLooper() }

        listOf(0, 1, 2).forEach { index ->
            val dialog = show()
            val buttons = dialog.requireView().buttons()
            // The buttons come in layout order: positive, negative, neutral. So indexes 0, 1 and 2
            // press them in that order.
            assertEquals(listOf("Leave", "Stay", "Later"), buttons.map { it.text.toString() })
            buttons[index].performClick()
            ShadowLooper.idleMainLooper()
            // Every button closes the dialog, whether or not it has an action.
            assertFalse(dialog.isAdded)
        }
        // The neutral button had no action: it only closed the dialog.
        assertEquals(listOf("positive", "negative"), clicked)

        // The listener routes any other button number to the neutral one.
        val dialog = show()
        // The view argument is null here. The listener acts on the number it was built with, not
        // on the view that was clicked.
        DialogButtonClickListener(dialog, { clicked += "other" }, 5).onClick(null)
        ShadowLooper.idleMainLooper()
        assertEquals("other", clicked.last())
        assertFalse(dialog.isAdded)
    }

    /** The player's speech engine start hands it variant 2. */
    @Test
    fun theSplashAccessStepDoesNothingInEachVariant() {
        (0..4).forEach { assertEquals(Unit, SplashAccessAction(it).invoke()) }
    }
}
