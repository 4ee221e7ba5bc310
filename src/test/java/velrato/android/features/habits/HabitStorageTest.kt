/*
 * Tests how HabitDataMapper writes habits to the habit table of the test database and how
 * HabitRepository reads them back, for user 7. The first test looks at the raw column encoding and
 * the round trip. The second merges server habits over stored ones with storeRemote. The third
 * covers a row type and day strings that the mapping leaves out.
 */
package velrato.android.features.habits

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.TestDatabase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.habit.jsonmodel.HabitJsonModel
import velrato.android.features.habits.domain.db.habit.HabitDataMapper
import velrato.android.features.habits.domain.db.habit.HabitMapper
import velrato.android.features.habits.domain.db.habit.HabitRepository
import velrato.android.features.habits.domain.model.habit.Habit

@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class HabitStorageTest {

    private val dataMapper = HabitDataMapper()
    private val repository = HabitRepository()

    @Before
    fun setUp() {
        TestDatabase.open()
        VelratoAppBase.prefs.putInt(7, "profile.userid")
    }

    /**
     * Preferred days are given out of order, and lastDayCompleted and timestampEnd are null, so
     * the stored form of each can be checked.
     */
    private fun habit(type: String = "steps", remoteId: String? = null, dirty: Boolean = true) = Habit(
        id = null, remoteId = remoteId, userId = 7, type = type, enabled = true, dailyGoal = 8000f,
        preferredDays = setOf(Habit.Day.WEDNESDAY, Habit.Day.MONDAY), lastDayCompleted = null,
        lastWeekCompleted = Timestamp.fromMillis(1_700_000_000_000), created = Timestamp.fromMillis(1_690_000_000_000),
        timestampEnd = null, modified = Timestamp.fromMillis(1_700_000_000_000), dirty = dirty
    )

    private fun json(guid: String, goal: Float) = HabitJsonModel(
        guid, 7, "workout", true, goal, "7", 1_690_000_000_000, null, 1_700_000_000_000
    )

    @Test
    fun aStoredHabitReadsBackWithItsDaysAndTimes() = runBlocking {
        val id = dataMapper.insert(habit())

        // Reads the raw columns. Days are stored as sorted day numbers "1,3", a null
        // lastDayCompleted is stored as 0, and a null end stays SQL NULL.
        val stored = TestDatabase.open().rawQuery("SELECT preferred_days, last_day_completed, timestamp_end FROM habit", null)
        stored.moveToFirst()
        assertEquals("1,3", stored.getString(0))
        assertEquals(0L, stored.getLong(1))
        assertEquals(true, stored.isNull(2))
        stored.close()

        val read = repository.getHabits().single()
        // The read habit equals the inserted one with its new row id. This means the 0 in
        // last_day_completed reads back as null and the days as a set.
        assertEquals(habit().copy(id = id), read)
        assertEquals(setOf(Habit.Day.MONDAY, Habit.Day.WEDNESDAY), read.preferredDays)
    }

    @Test
    fun theServersHabitsReplaceTheStoredOnesButNotUnsentChanges() = runBlocking {
        // First stores two clean server habits, a and b, then a local dirty habit c with goal
        // 8000.
        dataMapper.storeRemote(HabitMapper.fromJsonModels(listOf(json("a", 1f), json("b", 1f))))
        dataMapper.insert(habit(remoteId = "c", dirty = true))

        // The second download changes a to goal 3 and brings c with goal 5. Habit a takes the new
        // goal and becomes clean, c keeps its unsent 8000, and b is kept although it is missing
        // from this download.
        dataMapper.storeRemote(HabitMapper.fromJsonModels(listOf(json("a", 3f), json("c", 5f))))

        assertEquals(3f, repository.findByRemoteId("a")!!.dailyGoal)
        assertEquals(false, repository.findByRemoteId("a")!!.dirty)
        assertEquals(8000f, repository.findByRemoteId("c")!!.dailyGoal)
        assertEquals(listOf("a", "b", "c"), repository.getHabits().map { it.remoteId })
    }

    @Test
    fun aRowOfAnUnknownTypeIsLeftOutAndDaysOutOfRangeAreDropped() = runBlocking {
        // A habit of type meditation is inserted as well, yet only the steps habit is read back.
        dataMapper.insert(habit(type = "meditation"))
        dataMapper.insert(habit())

        assertEquals(listOf("steps"), repository.getHabits().map { it.type })
        // Empty, non-numeric and out-of-range parts are dropped, and the repeated 1 counts once,
        // which leaves Monday.
        assertEquals(setOf(Habit.Day.MONDAY), HabitMapper.parsePreferredDays("1,,x,1,9"))
        // Habits built from JSON have no local id until they are stored.
        assertNull(HabitMapper.fromJsonModels(listOf(json("d", 1f))).single().id)
    }
}
