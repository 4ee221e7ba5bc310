/*
 * Tests the Health Connect pieces on a phone without Health Connect: marking it connected and
 * clearing it for a leaving user, the empty permission set, mapping an exercise session onto an
 * activity, and one step of the sync task. The fields wire a HealthConnect and a permission
 * interactor to the test application by hand. The permission interactor holds the same
 * HealthConnect instance that the tests mark connected, so the clean task acting through it
 * changes what the tests read back. State is read and written through VelratoAppBase.prefs.
 */
package velrato.android.features.connections

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import androidx.health.connect.client.records.ExerciseSessionRecord
import androidx.health.connect.client.records.metadata.Metadata
import velrato.android.PrefsTestApp
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper
import velrato.android.common.data.db.TestDatabase
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.SpeedUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.devices.ExternalOrigin
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.features.connections.domain.model.healthconnect.HealthConnectActivityMapper
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.sync.SyncBus
import velrato.android.features.connections.domain.model.healthconnect.HealthConnect
import velrato.android.features.connections.domain.model.healthconnect.HealthConnectActivityInteractor
import velrato.android.features.connections.domain.model.healthconnect.HealthConnectPermissionInteractor
import velrato.android.features.connections.domain.model.healthconnect.VgHealthConnectClient
import velrato.android.virtuagym.domain.cleaner.task.user.UserHealthConnectCleanTask
import velrato.android.virtuagym.domain.sync.task.healthconnect.HealthConnectSync
import velrato.android.virtuagym.domain.sync.task.healthconnect.HealthConnectSyncInteractor
import velrato.android.virtuagym.domain.sync.task.healthconnect.HealthConnectSyncTask
import java.time.Instant

/**
 * The phone under test has no Health Connect: the app's own client answers that nothing is granted.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class HealthConnectTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * This one instance is handed to the permission interactor and, in the sync test, to the
     * activity interactor, so a markConnected call here is seen by both.
     */
    private val healthConnect = HealthConnect().apply { context = app }
    private val permissions = HealthConnectPermissionInteractor().apply {
        healthConnectClient = VgHealthConnectClient().apply { context = app }
        healthConnect = this@HealthConnectTest.healthConnect
    }

    @Test
    fun grantingConnectsHealthConnectAndForgetsTheDenialsAndALeavingUserDisconnectsIt() = runBlocking {
        // The two recorded denials are written with commit, which writes synchronously, so the
        // reset that markConnected is expected to do shows in the read below.
        VelratoAppBase.prefs.preferences.edit().putInt("health_connect.permission_denied_amount", 2).commit()
        healthConnect.markConnected()
        assertTrue(healthConnect.isConnected())
        assertEquals(0, VelratoAppBase.prefs.preferences.getInt("health_connect.permission_denied_amount", 0))

        // The clean task reaches HealthConnect only through the permission interactor, which is
        // why that interactor is wired with the shared instance.
        UserHealthConnectCleanTask().apply { healthConnectPermissionInteractor = permissions }.clean()
        assertFalse(healthConnect.isConnected())
    }

    @Test
    fun withoutHealthConnectOnThePhoneNoPermissionIsGranted() = runBlocking {
        assertTrue(permissions.getGrantedPermissions().isEmpty())
        // With the granted set empty, READ_EXERCISE is reported as not held as well.
        assertFalse(permissions.hasPermission(HealthConnectPermissionInteractor.Companion.HealthConnectPermissions.READ_EXERCISE))
    }

    @Test
    fun aSessionBecomesADoneActivityInTheUsersUnits() = runBlocking {
        // The factory's repositories use the database, so it is opened first.
        TestDatabase.open()
        val factory = ActivityFactory().apply { activityRepository = ActivityRepository(); activityDefinitionRepository = ActivityDefinitionRepository().apply { activityDefinitionMapper = ActivityDefinitionMapper() } }
        val start = Instant.ofEpochSecond(1_700_000_000)
        // The activity is created at the session's start instant, and the !! requires the factory
        // to return one.
        val activity = factory.createOnDay(4, Timestamp.fromMillis(start.toEpochMilli()), true, null, UserWeight(5, 70f, WeightUnit.KG)).activity!!
        // A manually entered 30-minute running session: the end is the start plus 1800 seconds,
        // with no zone offsets and no route.
        val session = ExerciseSessionRecord(
            startTime = start, startZoneOffset = null, endTime = start.plusSeconds(1800), endZoneOffset = null,
            metadata = Metadata.manualEntry(), exerciseType = ExerciseSessionRecord.EXERCISE_TYPE_RUNNING, exerciseRoute = null
        )
        // The user's units are set to miles and miles per hour, so distance and speed come back
        // converted from the metric input.
        val mapper = HealthConnectActivityMapper().apply { speedUnit = SpeedUnit.MPH; distanceUnit = DistanceUnit.MILES }

        // The assertions below treat 5000.0 as metres and 320.0 as kcal. 5000 m / 1609.344 m per
        // mile ≈ 3.107 mi, and 5 km in 1800 s is 10 km/h ≈ 6.214 mph.
        val mapped = mapper.map(activity, session, 5000.0, 320.0)

        assertTrue(mapped.isDone)
        assertEquals(1800L, mapped.duration.inSeconds())
        assertEquals(DistanceUnit.MILES, mapped.distance.unit)
        assertEquals(3.107f, mapped.distance.value, 0.001f)
        // 10 km/h
        assertEquals(6.214f, mapped.speed.value, 0.001f)
        // The kcal double 320.0 comes out as the integer 320.
        assertEquals(320, mapped.kcal)
        assertEquals(ExternalOrigin.HEALTH_CONNECT, mapped.externalOrigin)
    }

    @Test
    fun theSyncWorkersStepTakesInNothingWithoutGrantedExerciseAndRemembersTheSync() {
        healthConnect.markConnected()
        // The sync task is assembled by hand down to the activity interactor, which shares this
        // test's HealthConnect and permission interactor.
        val task = HealthConnectSyncTask().apply {
            syncBus = SyncBus()
            healthConnectSync = HealthConnectSync().apply {
                healthConnectSyncInteractor = HealthConnectSyncInteractor()
                healthConnectActivityInteractor = HealthConnectActivityInteractor().apply {
                    healthConnect = this@HealthConnectTest.healthConnect
                    healthConnectPermissionInteractor = permissions
                }
            }
        }
        // sync(false) yields a single count. Without a granted exercise permission no sessions are
        // taken in, so the count is 0.
        assertEquals(0, task.sync(false).toBlocking().value().toInt())
        // The last-sync time is stored even though nothing was imported, so any positive value
        // passes.
        assertTrue(VelratoAppBase.prefs.preferences.getLong("health_connect.last_sync", 0) > 0)
    }
}
