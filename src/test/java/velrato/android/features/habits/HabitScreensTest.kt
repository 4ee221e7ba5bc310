/*
 * Opens the test database, sets user 7 and builds one themed AppCompat activity. The first test
 * shows the habits week overview widget in that activity and opens the habit library from it. The
 * second test starts the library, and the settings screen from the intent the library fires. The
 * widget and library fill their views after some delay, so waitUntil alternates between idling the
 * main looper and sleeping until a condition holds. The second test stores a steps habit first,
 * follows it through the widget list and the library rows, and saves changed settings back into
 * the habit table.
 */
package velrato.android.features.habits

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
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
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.habits.domain.db.habit.HabitDataMapper
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.presentation.screen.library.HabitLibraryActivity
import velrato.android.features.habits.presentation.screen.settings.detail.view.HabitSettingsDetailActivity
import velrato.android.features.habits.domain.db.habit.HabitRepository
import velrato.android.features.habits.presentation.widget.habitsweekoverview.view.HabitsWeekOverviewWidget
import velrato.android.virtuagym.pro.duplex.R

/**
 * The habits week overview widget (the empty habit promotion, its close button, the habit library
 * button), the habit library and a habit's settings.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class HabitScreensTest {

    @Before
    fun signIn() {
        TestDatabase.open()
        VelratoAppBase.prefs.putInt(7, "profile.userid")
    }

    /**
     * Sets an AppCompat theme on the activity before setup runs its lifecycle.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also {
        it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
    }.setup().get()

    /**
     * Builds a new widget and makes it the activity's content, replacing any earlier one.
     */
    private fun shownWidget(): HabitsWeekOverviewWidget =
        HabitsWeekOverviewWidget(activity, null).also { activity.setContentView(it) }

    private fun waitUntil(done: () -> Boolean) {
        // Runs up to 300 rounds of 20 ms of looper time plus a 10 ms real sleep. That is about 6 s
        // of looper time and 3 s of real time. It returns early once done holds; on timeout it
        // simply falls through and leaves the caller's assertion to fail.
        repeat(300) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS)
            if (done()) return
            Thread.sleep(10)
        }
    }

    /**
     * Inserts an enabled, non-dirty habit of the given type for user 7, with remote id g-type,
     * goal 1 and Monday as its only preferred day.
     */
    private fun storeHabit(type: String) = runBlocking {
        HabitDataMapper().insert(
            Habit(null, "g-$type", 7, type, true, 1f, setOf(Habit.Day.MONDAY), null, null,
                Timestamp.fromMillis(1_690_000_000_000), null, Timestamp.fromMillis(1_690_000_000_000), false)
        )
    }

    @Test
    fun `the promotion is closed for good and the library button opens the library`() {
        val widget = shownWidget()
        waitUntil { widget.binding.promotionContainer.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, widget.binding.promotionContainer.visibility)

        widget.binding.promotionCloseButton.performClick()
        // Closing the promotion stores this setting, which the widget built later relies on to
        // keep the promotion hidden.
        assertTrue(VelratoAppBase.getBooleanSetting("profile.empty_habit_promotion_shown", false))
        waitUntil { widget.binding.promotionContainer.visibility == View.GONE }
        assertEquals(View.GONE, widget.binding.promotionContainer.visibility)
        val again = shownWidget()
        // A condition that never holds runs the full wait, giving the new widget every chance to
        // show the promotion before the check.
        waitUntil { false }
        assertEquals(View.GONE, again.binding.promotionContainer.visibility)

        // The shadow records the intent the button starts instead of launching the activity.
        widget.binding.habitLibraryButton.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(HabitLibraryActivity::class.java.name, started.component!!.className)
    }

    @Test
    fun `the habits are listed in the widget and in the library, whose added habits open their settings`() {
        storeHabit("steps")
        val widget = shownWidget()
        waitUntil { widget.binding.habitWeekList.childCount > 0 }
        assertEquals(View.GONE, widget.binding.promotionContainer.visibility)
        // The stored steps habit hides the promotion and fills the week list, whose first row
        // reads "Steps: ".
        assertEquals("Steps: ", (widget.binding.habitWeekList.getChildAt(0) as TextView).text.toString())

        val library = Robolectric.buildActivity(HabitLibraryActivity::class.java).setup().get()
        val list = library.findViewById<LinearLayout>(R.id.habit_library_list)!!
        // Four habit types are listed, and the stored one is marked as added.
        waitUntil { list.childCount == 4 }
        val rows = list.children.map { (it as TextView).text.toString() }.toList()
        assertEquals(listOf("Work out", "Active minutes", "Steps (Added)", "Weigh in"), rows)

        // Row 2 is the added steps habit. Clicking it fires the intent that is used below to build
        // the settings screen.
        list.getChildAt(2).performClick()
        val settingsIntent = shadowOf(library).nextStartedActivity
        assertEquals(HabitSettingsDetailActivity::class.java.name, settingsIntent.component!!.className)
        val settings = Robolectric.buildActivity(HabitSettingsDetailActivity::class.java, settingsIntent).setup().get()
        settings.viewModel.onDailyGoalChanged(-1f)
        settings.viewModel.onDailyGoalChanged(2f)
        // Monday was preferred, so toggling it removes it. Toggling Friday adds it, which leaves
        // only Friday.
        settings.viewModel.onDayToggled(Habit.Day.MONDAY)
        settings.viewModel.onDayToggled(Habit.Day.FRIDAY)
        runBlocking { settings.viewModel.saveHabit() }
        // Reads the habit back through a hand-wired repository. The save leaves exactly one habit,
        // marked dirty.
        val stored = runBlocking { HabitRepository().also { it.habitDataMapper = HabitDataMapper() }.getHabits() }.single()
        assertEquals(3f, stored.dailyGoal)
        assertEquals(setOf(Habit.Day.FRIDAY), stored.preferredDays)
        assertTrue(stored.dirty)
    }
}
