/*
 * Tests body metric storage on the test database. It covers inserting through the data mapper,
 * reading the latest value through the repository, counting written rows, and soft deletion as the
 * sync interactor sees it. Helpers build timestamps on chosen days and read rows back with raw
 * SQL, either as type and value pairs of live rows in time order or as every row mapped through
 * the cursor mapper.
 */
package velrato.android.features.progress.domain

import android.database.sqlite.SQLiteDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.data.db.TestDatabase
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricRepository
import velrato.android.features.progress.domain.db.bodymetric.operation.InsertBodyMetric
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricMapper
import velrato.android.features.progress.domain.sync.bodymetric.BodyMetricSyncInteractor
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class BodyMetricStorageTest {

    private lateinit var db: SQLiteDatabase
    private val dataMapper = BodyMetricDataMapper()
    private val repository = BodyMetricRepository().apply { bodyMetricMapper = BodyMetricMapper() }
    private val syncInteractor = BodyMetricSyncInteractor().apply { bodyMetricMapper = BodyMetricMapper() }

    @Before
    fun openDatabase() {
        db = TestDatabase.open()
    }

    /**
     * Calendar months count from zero, so month 2 is the third month. set() keeps the current
     * millisecond, which never moves a value to another day.
     */
    private fun at(day: Int, hour: Int) = Timestamp.fromMillis(Calendar.getInstance().apply { set(2026, 2, day, hour, 0, 0) }.timeInMillis)

    private fun metric(type: String, value: Float, date: Timestamp, userId: Long = 7) = BodyMetric(userId, type, value, date, "kg", true)

    /**
     * Only rows not flagged as deleted, ordered by timestamp, as type to value pairs.
     */
    private fun liveValues() = db.rawQuery("SELECT type, value FROM meltato WHERE deleted = 0 ORDER BY timestamp", null).use {
        generateSequence { if (it.moveToNext()) it.getString(0) to it.getFloat(1) else null }.toList()
    }

    /**
     * Every row, deleted ones included, mapped back into BodyMetric objects.
     */
    private fun stored() = db.rawQuery("SELECT * FROM meltato", null).use {
        generateSequence { if (it.moveToNext()) BodyMetricMapper().fromCursor(it) else null }.toList()
    }

    @Test
    fun aUserKeepsOneValuePerTypeAndDay() = runBlocking {
        dataMapper.insert(metric("weight", 80f, at(3, 8)))
        dataMapper.insert(metric("fat_mass", 20f, at(3, 9)))
        dataMapper.insert(metric("weight", 81f, at(4, 8)))
        // A later weight on day 3 for user 7 replaces the 80 from that morning.
        dataMapper.insert(metric("weight", 79f, at(3, 20)))
        // Same type and day, but for user 8, so it is kept alongside.
        dataMapper.insert(metric("weight", 90f, at(3, 21), userId = 8))

        // In time order: fat 20 (day 3, 9 h), weight 79 (day 3, 20 h), user 8's 90 (day 3, 21 h)
        // and weight 81 (day 4). The 80 is gone.
        assertEquals(listOf("fat_mass" to 20f, "weight" to 79f, "weight" to 90f, "weight" to 81f), liveValues())
        // The latest weight for user 7 is day 4's 81.
        assertEquals(81f, repository.getBodyMetric("weight", 7)!!.value)
        assertNull(repository.getBodyMetric("musclemass", 7))
    }

    @Test
    fun insertCountsTheRowsItWrote() = runBlocking {
        val first = InsertBodyMetric(listOf(metric("weight", 80f, at(3, 8)))).execute()
        // A timestamp of 0 writes no row, so the count is 0.
        val undated = InsertBodyMetric(listOf(metric("weight", 80f, Timestamp.fromMillis(0)))).execute()

        assertEquals(1, first)
        assertEquals(0, undated)
    }

    @Test
    fun deletingKeepsASyncedValueForTheServerAndDropsALocalOne() = runBlocking {
        // One row already has server id 55; the other exists only locally.
        dataMapper.insert(listOf(metric("weight", 80f, at(3, 8)).apply { remoteId = 55 }, metric("weight", 81f, at(4, 8))))
        dataMapper.markDeleted(stored())

        assertEquals(emptyList<Pair<String, Float>>(), liveValues())
        // Only the synced row remains as a deletion to send, and the local row leaves nothing
        // pending.
        assertEquals(listOf(55L), syncInteractor.getDeletedSyncables().map { it.remoteId })
        assertEquals(emptyList<BodyMetric>(), syncInteractor.getPendingSyncables())
    }
}
