/*
 * Checks that a cardio activity stored in a test database is rewritten from heart-rate samples:
 * duration, calories and speed follow the time span of the samples, or calories alone follow the
 * heart rate. The fields wire the interactor by hand around one shared UserDetails. The init block
 * seeds a weight of 80 and a birthdate into prefs, two activity definitions and an all-zero
 * activity row with id 1. Each test passes an Activity with id 1 to the interactor and then reads
 * that row back through stored().
 */
package velrato.android.activity_core.trainingsessions

import android.content.ContentValues
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionDataMapper
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper
import velrato.android.activity_core.domain.api.activitydefinition.jsonmodel.ActivityDefinitionJsonModel
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.activity_core.trainingsessions.domain.HeartRateCardioSessionInteractor
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.TestDatabase
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Speed
import velrato.android.common.data.unit.SpeedUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.presentation.resource.ResourceRetrieverImpl
import velrato.android.features.heartrate.domain.model.HeartRate
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

/** A cardio activity corrected from the heart rate measured during it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class HeartRateCardioSessionTest {

    /**
     * JUnit builds a new instance for each test, so this runs once per test, and stored() reads
     * the activity row through it.
     */
    private val database = TestDatabase.open()
    private val context = RuntimeEnvironment.getApplication()
    /**
     * The calculator and the interactor share this one UserDetails, so both read the weight and
     * birthdate that init writes.
     */
    private val userDetails = UserDetails().also { it.context = context; it.resourceRetriever = ResourceRetrieverImpl(context) }

    private val interactor = HeartRateCardioSessionInteractor().also {
        it.activityDataMapper = ActivityDataMapper()
        it.activityCalorieCalculator = ActivityCalorieCalculator().also { calculator -> calculator.userDetails = userDetails }
        it.activityDefinitionRepository = ActivityDefinitionRepository().also { repository -> repository.activityDefinitionMapper = ActivityDefinitionMapper() }
        it.userDetails = userDetails
    }

    init {
        VelratoAppBase.prefs.putFloat(80f, "selected_coach_client.weight")
        // Forty years and one more day back means the birthday passed yesterday, so the age works
        // out to 40 whatever day the test runs.
        val fortyYearsAgo = Calendar.getInstance().apply { add(Calendar.YEAR, -40); add(Calendar.DAY_OF_YEAR, -1) }.time
        VelratoAppBase.prefs.putString("profile.birthdate", SimpleDateFormat("dd-MM-yyyy", Locale.US).format(fortyYearsAgo))
        // The definitions are saved inside runBlocking, so they exist before any test calls the
        // interactor.
        runBlocking {
            // Definition 21 is type 1 with 8 MET and stands for the cardio run. Definition 22 is
            // type 0 and stands for an activity that must be left alone.
            ActivityDefinitionDataMapper().save(ActivityDefinitionMapper().fromJsonModels(listOf(
                ActivityDefinitionJsonModel(id = 21, name = "Running", type = 1, met = 8f),
                ActivityDefinitionJsonModel(id = 22, name = "Squat", type = 0, met = 5f)
            )))
        }
        // The id 1 matches the Activity that run() builds. Zero values let a test see whether the
        // interactor wrote anything. dirty is not set here, and the third test expects it to read
        // as 0.
        database.insert("activity", null, ContentValues().apply { put("_id", 1); put("duration", 0); put("kcal", 0); put("speed", 0f) })
    }

    /**
     * The Activity has id 1, 5 km of distance, and zero duration and speed. definitionId picks the
     * cardio definition (21) or the non-cardio one (22).
     */
    private fun run(definitionId: Long) = Activity(
        1, null, definitionId, 2, null, null, Duration(0, TimeUnit.SECONDS), true, 0, Speed(0f, SpeedUnit.KPH),
        Distance(5f, DistanceUnit.KM), null, null, null, null, null, 0, null, Timestamp.fromMillis(0), mutableListOf(),
        SetType.SECONDS, null, null, null, null, false, null, null, null, false, false, null, null
    )

    /**
     * Every sample is 150 bpm at a fixed base time plus the given offset, so only the gaps matter:
     * heartRates(0, 900, 1800) spans 1800 s.
     */
    private fun heartRates(vararg seconds: Long) = seconds.map { HeartRate(150, Timestamp.fromSeconds(1_700_000_000 + it)) }

    /**
     * Gives duration, kcal, speed and dirty of row 1, in that order. Speed is stored as a float
     * and cut to a Long, so 10.0 km/h compares as 10.
     */
    private fun stored() = database.rawQuery("SELECT duration, kcal, speed, dirty FROM activity WHERE _id = 1", null).use {
        it.moveToFirst(); listOf(it.getLong(0), it.getLong(1), it.getFloat(2).toLong(), it.getLong(3))
    }

    @Test
    fun `a run takes its duration from the first to the last sample, with the calories and speed that follow`() {
        // The middle sample at 900 s does not change the span; only the first and last count. The
        // final 1 is the dirty flag the update sets.
        runBlocking { interactor.updateCardioActivityBasedOnHeartRateDuration(heartRates(0, 900, 1800), run(21)) }

        // 1800 s; 8 MET x 80 kg x 0.5 h = 320 kcal; 5 km in half an hour.
        assertEquals(listOf(1800L, 320L, 10L, 1L), stored())
    }

    @Test
    fun `calories from the heart rate follow the user's weight, age and gender`() {
        // Two samples 1800 s apart make 30 minutes. Age 40 and 80 kg come from init. Only kcal is
        // checked.
        runBlocking { interactor.updateCardioActivityCaloriesBasedOnHeartRateSession(heartRates(0, 1800), run(21)) }

        // Keytel, man of 40 at 80 kg, 150 bpm for 30 minutes.
        assertEquals(455L, stored()[1])
    }

    @Test
    fun `an activity that is no cardio, or one sample, leaves the stored activity as it was`() {
        // Both calls hit the same row. The first is turned away because definition 22 has type 0.
        // The second is turned away because one sample has no span.
        runBlocking {
            interactor.updateCardioActivityBasedOnHeartRateDuration(heartRates(0, 1800), run(22))
            interactor.updateCardioActivityBasedOnHeartRateDuration(heartRates(0), run(21))
        }

        // All four values still zero, dirty included, shows that neither call wrote to the row.
        assertEquals(listOf(0L, 0L, 0L, 0L), stored())
    }
}
