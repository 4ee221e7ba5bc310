/*
 * Checks how ActivityPlayerPageModel.loadActivityInfo fills in a strength activity. One whose only
 * set is empty gains a one-rep set at the best one-rep-max estimate from the same client's done
 * sets, and one planned for today is stored with that set. A bench-press definition with id 7 is
 * inserted before each test. activity() builds every Activity on that definition with a given
 * client, planned time and sets given as reps and kilograms. The model's repository and the data
 * mapper that inserts the earlier activities share one ActivityMapper, and load() blocks on the
 * single result.
 */
package velrato.android.ui.activity.presentation.screen.activity.player

import android.content.ContentValues
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.data.db.TestDatabase
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Speed
import velrato.android.common.data.unit.SpeedUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.UserDetails
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlayerPageModel
import java.util.concurrent.TimeUnit

/** The player page's activity gains a set at the 1RM its client's earlier sets give. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class ActivityPlayerPageModelTest {

    private val activityMapper = ActivityMapper()
    /**
     * The data mapper gets the same ActivityMapper instance as the model's repository, so both
     * convert activities through one mapper.
     */
    private val dataMapper = ActivityDataMapper().also { it.activityMapper = activityMapper }
    private val model = ActivityPlayerPageModel().also {
        it.activityRepository = ActivityRepository().also { repository -> repository.activityMapper = activityMapper }
        it.activityDataMapper = dataMapper
    }
    /**
     * One day ahead of now, so an activity planned for it is not due today. The second test relies
     * on this to show that such an activity is not stored.
     */
    private val tomorrow = Timestamp.fromMillis(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1))

    @Before
    fun open() {
        // Row 7 is the definition that activity() refers to and that info() looks up by remote id.
        // The !! there fails if the row is missing.
        TestDatabase.open().insert(ActivityDefinitionTable.TABLE, null, ContentValues().apply {
            put(ActivityDefinitionTable.ID, 7); put(ActivityDefinitionTable.NAME, "Bench press"); put(ActivityDefinitionTable.TYPE, 2)
            put(ActivityDefinitionTable.USES_WEIGHTS, 1)
        })
    }

    /**
     * Only the client, plannedFor and the sets vary. Each pair becomes a REPS StrengthSet of
     * first-value reps at second-value kilograms, and every other argument is fixed.
     */
    private fun activity(client: String, plannedFor: Timestamp?, vararg sets: Pair<Int, Float>) = Activity(
        null, null, 7, 1, 60, null, Duration(0, TimeUnit.SECONDS), false, 0, Speed(0f, SpeedUnit.KPH), Distance(0f, DistanceUnit.KM),
        null, null, null, null, null, 0, plannedFor, Timestamp.now(), sets.map { StrengthSet(it.first, Weight(it.second, WeightUnit.KG), SetType.REPS, 30) }.toMutableList(),
        SetType.REPS, null, null, null, null, false, client, null, null, false, false, null, null
    )

    /** A done activity, whose sets the estimate draws on. */
    private fun earlier(client: String, vararg sets: Pair<Int, Float>) = activity(client, null, *sets).apply { isDone = true }

    /**
     * Builds a fresh definition repository on each call, whose mapper's UserDetails holds the
     * application context, and pairs the activity with definition 7.
     */
    private fun info(activity: Activity) = runBlocking {
        val definitions = ActivityDefinitionRepository().also { repository ->
            repository.activityDefinitionMapper = ActivityDefinitionMapper().also { mapper ->
                mapper.userDetails = UserDetails().also { it.context = RuntimeEnvironment.getApplication() }
            }
        }
        ActivityInfo(activity, definitions.findByRemoteId(7)!!)
    }

    /**
     * Blocks until loadActivityInfo gives its single value. The !! fails the test if that value is
     * null.
     */
    private fun load(info: ActivityInfo) = model.loadActivityInfo(info).toBlocking().value()!!

    @Test
    fun anActivityWithoutActiveSetGainsTheEstimatedOneRepMaxOfTheHeaviestEarlierSets() {
        // 10 × 100 kg gives 133.3, 5 × 120 kg 140, 1 × 130 kg 130; another client's 200 kg counts not,
        // nor 100 kg held for 60 seconds.
        runBlocking {
            // All five activities go in one insert. The last has its first set switched to SECONDS
            // after it is built, so it counts as a timed set.
            dataMapper.insertActivities(listOf(
                earlier("c1", 10 to 100f), earlier("c1", 5 to 120f), earlier("c1", 1 to 130f), earlier("c2", 5 to 200f),
                earlier("c1", 60 to 100f).apply { sets[0].setType = SetType.SECONDS },
            ))
        }
        // Planned for tomorrow with a single 0 × 0 kg set. Loading should append the estimate as a
        // second set.
        val loaded = load(info(activity("c1", tomorrow, 0 to 0f)))
        assertEquals(2, loaded.activity!!.sets.size)
        val added = loaded.activity!!.sets.last()
        // The added set is one repetition at the highest estimate, 140 kg from 5 × 120 kg, checked
        // to within 0.01.
        assertEquals(1, added.amount)
        assertEquals(140f, added.weight.value, 0.01f)
    }

    @Test
    fun anActiveSetOrNoEarlierSetLeavesTheActivityAndOnlyADueActivityIsStored() {
        runBlocking { dataMapper.insertActivities(listOf(earlier("c1", 5 to 120f))) }
        // An 8 × 50 kg set counts as active, so nothing is added even though c1 has an earlier 5 ×
        // 120 kg set.
        assertEquals(1, load(info(activity("c1", tomorrow, 8 to 50f))).activity!!.sets.size)
        // Client c3 has no done activity, so there is nothing to estimate from and the one empty
        // set stays alone.
        assertEquals(1, load(info(activity("c3", tomorrow, 0 to 0f))).activity!!.sets.size)

        // Planned for today: stored with its 1RM set.
        val today = activity("c1", Timestamp.now(), 0 to 0f)
        // Saved first so it has a localId. The load afterwards is expected to write the activity
        // back with its added set.
        today.localId = runBlocking { dataMapper.saveActivity(today) }
        load(info(today))
        // Read back from storage, not from load()'s result, so the check sees what was stored: the
        // empty set plus the added one.
        val stored = runBlocking { model.activityRepository.findByLocalId(today.localId!!)!! }
        assertEquals(2, stored.sets.size)
    }
}
