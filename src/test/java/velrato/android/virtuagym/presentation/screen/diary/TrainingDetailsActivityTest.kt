/*
 * Seeds a test database with the Squat definition and three squats on today's date at 10:00, the
 * first linked to the second. It then opens the training details screen for that day. Linked
 * activities share one row, so the three activities give two rows. Tests select rows by tap or
 * long press, then act through TrainingDetailsPresenterCallback or the presenter. They check
 * results by counting activity rows in SQL and polling with waitUntil.
 */
package velrato.android.virtuagym.presentation.screen.diary

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.activity_core.domain.model.activity.Activity as DiaryActivity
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
import velrato.android.common.domain.sync.worker.TestWorkManager
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsActivityItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.TrainingDetailsLinkedActivitiesItemViewHolder
import velrato.android.virtuagym.presentation.screen.diary.detail.presenter.TrainingDetailsPresenterCallback
import velrato.android.virtuagym.presentation.screen.diary.detail.view.TrainingDetailsActivity
import velrato.android.virtuagym.pro.duplex.R
import java.time.Duration as WaitTime
import java.util.concurrent.TimeUnit

/**
 * A training day's details: its activities, linked ones together, selected by a tap, with the
 * selection menu following the selection; the selected activities moved, copied, added to the
 * plan's coming days and deleted.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class TrainingDetailsActivityTest {

    private lateinit var db: SQLiteDatabase
    private val activityDataMapper = ActivityDataMapper().also { it.activityMapper = ActivityMapper() }
    /**
     * day is today at 10:00, and nextWeek is exactly seven days of milliseconds later, so its
     * startTime value is also checked for the moved activity.
     */
    private val day = Timestamp.now().withTime(10, 0, 0)
    private val nextWeek = Timestamp.fromMillis(day.getMillis() + TimeUnit.DAYS.toMillis(7))

    @Before
    fun open() {
        db = TestDatabase.open()
        TestWorkManager.start(RuntimeEnvironment.getApplication())
        db.insert(ActivityDefinitionTable.TABLE, null, ContentValues().apply {
            put(ActivityDefinitionTable.ID, 7); put(ActivityDefinitionTable.NAME, "Squat"); put(ActivityDefinitionTable.TYPE, 2)
        })
        // A squat, linked to the next one, then two more, on the day.
        runBlocking { activityDataMapper.insertActivities(listOf(activity(0, true), activity(1, false), activity(2, false))) }
    }

    /**
     * Builds an activity for definition 7 on day, with one set of 12 repetitions at 20 kg; order
     * gives its place in the day.
     */
    private fun activity(order: Int, linked: Boolean) = DiaryActivity(
        null, null, 7, null, 60, null, Duration(0, TimeUnit.SECONDS), false, 0, Speed(0f, SpeedUnit.KPH), Distance(0f, DistanceUnit.KM),
        null, null, null, null, null, order, day, Timestamp.now(), mutableListOf(StrengthSet(12, Weight(20f, WeightUnit.KG), SetType.REPS, 30)),
        SetType.REPS, null, null, null, null, linked, null, null, null, false, false, null, null
    )

    /**
     * The condition is inserted into the SQL as written, and the single COUNT value is read from
     * the first row.
     */
    private fun count(where: String) = db.rawQuery("SELECT COUNT(*) FROM ${ActivityTable.TABLE} WHERE $where", null).use { it.moveToFirst(); it.getInt(0) }

    /**
     * Matches activities not deleted whose startTime lies between the day's first and last
     * millisecond, with both ends included.
     */
    private fun onDay(date: Timestamp) =
        "${ActivityTable.DELETED} = 0 AND ${ActivityTable.startTime} BETWEEN ${date.startOfDay().getMillis()} AND ${date.endOfDay().getMillis()}"

    private fun launch(): TrainingDetailsActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), TrainingDetailsActivity::class.java)
            .putExtra(TrainingDetailsActivity.EXTRA_DATE, day.getMillis())
        return Robolectric.buildActivity(TrainingDetailsActivity::class.java, intent).setup().get().also { screen ->
            waitUntil { screen.list.adapter!!.itemCount == 2 }
        }
    }

    private fun waitUntil(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(WaitTime.ofMillis(20))
            if (done()) return
            Thread.sleep(10)
        }
    }

    /** Taps the row at [position] as the user does (a linked group on its first activity). */
    private fun tap(screen: TrainingDetailsActivity, position: Int) {
        row(screen, position).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, and the !!
     * then fails the test.
     */
    private fun row(screen: TrainingDetailsActivity, position: Int): View =
        when (val holder = screen.list.findViewHolderForAdapterPosition(position)!!) {
            is TrainingDetailsLinkedActivitiesItemViewHolder -> holder.binding.list.findViewHolderForAdapterPosition(0)!!.itemView
            else -> holder.itemView
        }

    /**
     * Returns null when the menu lacks that button, which lets the tests tell an absent action
     * from a disabled one.
     */
    private fun menuButton(screen: TrainingDetailsActivity, id: Int): View? = screen.bottomMenu.findViewById(id)

    @Test
    fun theHomeScreensCalendarLinkOpensTodaysTrainingDay() {
        val app = RuntimeEnvironment.getApplication()
        // Resolving the view intent through the package manager shows that the manifest routes the
        // link to TrainingDetailsActivity. The screen built from it has no date extra and still
        // shows today's two rows.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("fitapp://app.fitapp.example/fitness/calendar")).setPackage(app.packageName)
        assertEquals(TrainingDetailsActivity::class.java.name, app.packageManager.resolveActivity(link, 0)!!.activityInfo.name)
        val screen = Robolectric.buildActivity(TrainingDetailsActivity::class.java, link).setup().get()
        waitUntil { screen.list.adapter!!.itemCount == 2 }
        assertEquals(2, screen.list.adapter!!.itemCount)
    }

    @Test
    fun tappingActivitiesSelectsThemAndTheMenuOffersWhatTheSelectionAllows() {
        val screen = launch()
        assertEquals(2, screen.presenter.listItems.size) // the linked pair is one row
        assertEquals(View.GONE, screen.bottomMenu.visibility)

        // A long press selects as a tap does; a tap on the thumbnail does nothing here.
        (screen.list.findViewHolderForAdapterPosition(1) as TrainingDetailsActivityItemViewHolder).binding.thumbnail.performClick()
        assertEquals(View.GONE, screen.bottomMenu.visibility)
        // A long press on the plain activity opens the menu. In the title "1 of 2", the 2 is the
        // row count, not the three activities.
        row(screen, 1).performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, screen.bottomMenu.visibility)
        assertFalse(menuButton(screen, R.id.link)!!.isEnabled)
        assertEquals(null, menuButton(screen, R.id.unlink))
        assertTrue(menuButton(screen, R.id.mark_done)!!.isEnabled)
        val title = (screen.bottomMenu.getChildAt(0) as TextView).text.toString()
        assertEquals("1 of 2 activities selected", title)

        // With the linked pair selected too, the group can only be unlinked.
        tap(screen, 0)
        assertEquals(null, menuButton(screen, R.id.link))
        assertTrue(menuButton(screen, R.id.unlink)!!.isEnabled)
        // Tapping the linked row selects both of its activities, so the selection holds 3.
        assertEquals(3, screen.presenter.selectedActivities.size)

        // Tapping both rows again clears the selection, and the menu hides.
        tap(screen, 0)
        tap(screen, 1)
        waitUntil { screen.bottomMenu.visibility == View.GONE }
        assertEquals(View.GONE, screen.bottomMenu.visibility)
    }

    @Test
    fun movingTheSelectionTakesItToTheOtherDayAndTheDiaryIsToldOfTheChange() {
        val screen = launch()
        // Row 1 holds the unlinked third squat, which becomes the selection.
        tap(screen, 1)

        // Moving to the day shown does nothing.
        TrainingDetailsPresenterCallback(screen.presenter, 0).invoke(day.startOfDay())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, count(onDay(day)))

        // Built with 0, the callback moves the activity: the day keeps 2, and the moved one keeps
        // its 10:00 time on nextWeek with DIRTY set.
        TrainingDetailsPresenterCallback(screen.presenter, 0).invoke(nextWeek.startOfDay())
        waitUntil { screen.presenter.activities.size == 2 }
        assertEquals(2, count(onDay(day)))
        assertEquals(1, count(onDay(nextWeek) + " AND ${ActivityTable.DIRTY} = 1"))
        assertEquals(1, count(onDay(nextWeek) + " AND ${ActivityTable.startTime} = ${nextWeek.getMillis()}")) // at its own time of day
        waitUntil { screen.bottomMenu.visibility == View.GONE }
        assertEquals(View.GONE, screen.bottomMenu.visibility)

        screen.finish()
        // Finishing after a change returns RESULT_OK to the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    @Test
    fun copyingTheSelectionOrAddingItToThePlansComingDaysStoresNewUndoneActivities() {
        val screen = launch()
        tap(screen, 0) // the linked pair
        // The first item is kept so that the wait ends only when a reload has built a new first
        // item.
        val shown = screen.presenter.listItems.first()
        // Built with 2, the callback copies the linked pair: the day still has 3, and nextWeek
        // gains two unfinished copies with no remote id.
        TrainingDetailsPresenterCallback(screen.presenter, 2).invoke(nextWeek.startOfDay())
        waitUntil { count(onDay(nextWeek)) == 2 && screen.presenter.listItems.firstOrNull().let { it != null && it !== shown } }
        assertEquals(3, count(onDay(day)))
        assertEquals(2, count(onDay(nextWeek) + " AND ${ActivityTable.COL_FINISHED} = 0 AND ${ActivityTable.REMOTE_ID} IS NULL"))

        tap(screen, 1)
        val inTwoWeeks = Timestamp.fromMillis(nextWeek.getMillis() + TimeUnit.DAYS.toMillis(7))
        // Built with 1 and a list of days, the callback adds the selected third squat to each day:
        // nextWeek goes from 2 to 3 and inTwoWeeks gets 1.
        TrainingDetailsPresenterCallback(screen.presenter, 1).invoke(listOf(nextWeek.startOfDay(), inTwoWeeks.startOfDay()))
        waitUntil { count(onDay(inTwoWeeks)) == 1 }
        assertEquals(3, count(onDay(nextWeek)))
        assertEquals(1, count(onDay(inTwoWeeks)))
    }

    @Test
    fun deletingTheSelectionRemovesItFromTheDayAndMarksItForTheSync() {
        val screen = launch()
        tap(screen, 0)
        // Both linked activities are soft deleted: their rows remain with DELETED and DIRTY set,
        // and one row is left on screen.
        screen.presenter.deleteSelectedActivities()
        waitUntil { screen.presenter.activities.size == 1 }

        assertEquals(1, screen.list.adapter!!.itemCount)
        assertEquals(2, count("${ActivityTable.DELETED} = 1 AND ${ActivityTable.DIRTY} = 1"))
        assertTrue(screen.presenter.hasChanges)
    }
}
