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
import velrato.android.PrefsTestApp
import velrato.android.common.VelratoAppBase
import velrato.android.features.connections.domain.model.healthconnect.HealthConnect
import velrato.android.features.connections.domain.model.healthconnect.HealthConnectPermissionInteractor
import velrato.android.features.connections.domain.model.healthconnect.VgHealthConnectClient
import velrato.android.virtuagym.domain.cleaner.task.user.UserHealthConnectCleanTask

/**
 * The phone under test has no Health Connect: the app's own client answers that nothing is granted.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class HealthConnectTest {

    private val app = RuntimeEnvironment.getApplication()
    private val healthConnect = HealthConnect().apply { context = app }
    private val permissions = HealthConnectPermissionInteractor().apply {
        healthConnectClient = VgHealthConnectClient().apply { context = app }
        healthConnect = this@HealthConnectTest.healthConnect
    }

    @Test
    fun grantingConnectsHealthConnectAndForgetsTheDenialsAndALeavingUserDisconnectsIt() = runBlocking {
        VelratoAppBase.prefs.preferences.edit().putInt("health_connect.permission_denied_amount", 2).commit()
        healthConnect.markConnected()
        assertTrue(healthConnect.isConnected())
        assertEquals(0, VelratoAppBase.prefs.preferences.getInt("health_connect.permission_denied_amount", 0))

        UserHealthConnectCleanTask().apply { healthConnectPermissionInteractor = permissions }.clean()
        assertFalse(healthConnect.isConnected())
    }

    @Test
    fun withoutHealthConnectOnThePhoneNoPermissionIsGranted() = runBlocking {
        assertTrue(permissions.getGrantedPermissions().isEmpty())
        assertFalse(permissions.hasPermission(HealthConnectPermissionInteractor.Companion.HealthConnectPermissions.READ_EXERCISE))
    }
}
