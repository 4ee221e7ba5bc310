/*
 * Drives BluetoothDeviceBondInteractor through saving and forgetting three kinds of device: a
 * Polar strap, a NeoHealth Go and a Tanita MC-780 scale. Saving marks the device paired under the
 * given name and reports a connect-device analytics event, whose content type and name the tests
 * compare. Forgetting undoes the pairing, except for the scale. The interactor is built by hand
 * with the test application as context, an analytics interactor that keeps its reported events,
 * and a Go controller. JUnit builds a fresh test instance, and so a fresh event list, for each
 * test.
 */
package velrato.android.features.devices.bond

import velrato.android.common.domain.UserDetails
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.features.devices.domain.model.BluetoothDeviceBondInteractor
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGo
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGoCommandFactory
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGoController
import velrato.android.features.devices.domain.model.tanita.model.TanitaMc780
import velrato.android.features.devices.domain.model.thirdparty.polar.PolarDevice

@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class DeviceBondTest {
    private val app = RuntimeEnvironment.getApplication()
    private val analytics = AnalyticsInteractor(app).also { interactor -> interactor.userDetails = UserDetails() }
    private val interactor = BluetoothDeviceBondInteractor().apply {
        context = app
        analyticsInteractor = analytics
        neoHealthGoController = NeoHealthGoController().apply {
            neoHealthGoCommandFactory = NeoHealthGoCommandFactory().apply { context = app }
            neoHealthGo = NeoHealthGo()
        }
    }

    /**
     * Builds the expected event as a pair of event name and parameter map, the same shape the
     * tests make from each reported event.
     */
    private fun connectEvent(type: String, name: String) = AnalyticsEvent.ACTION_CONNECT_DEVICE.eventName to mapOf(
        AnalyticsParameterEvent.CONTENT_TYPE.parameterName to type, AnalyticsParameterEvent.CONTENT_NAME.parameterName to name
    )

    @Test
    fun aPairedStrapIsRememberedAndTrackedUntilItIsForgotten() {
        val polar = PolarDevice()
        interactor.saveDeviceAndTrackConnection(polar, "Polar H10", ADDRESS)
        assertTrue(polar.isPaired())
        assertEquals("Polar H10", polar.name)
        assertEquals(listOf(connectEvent("polar", "Polar H10")), analytics.reportedEvents.map { it.name to it.parameters })
        // a strap gives no body metrics
        assertEquals(emptySet<String>(), VelratoAppBase.prefs.getBodyMetricConnections())

        interactor.disconnectAndClearDevice(polar)
        assertFalse(polar.isPaired())
        // Forgetting also clears the stored name to an empty string.
        assertEquals("", polar.name)
    }

    @Test
    fun theGoIsTrackedWithoutItsBrandAndToldToDisconnectWhenForgotten() {
        val go = NeoHealthGo()
        interactor.saveDeviceAndTrackConnection(go, "NH Go", ADDRESS)
        // The Go's content type is "go", with no brand in it, unlike the strap's "polar".
        assertEquals(listOf(connectEvent("go", "NH Go")), analytics.reportedEvents.map { it.name to it.parameters })

        interactor.disconnectAndClearDevice(go)
        // Forgetting the Go starts a service with the disconnect action, which is read from the
        // next started service that the shadow application recorded.
        assertEquals("action_disconnect", shadowOf(app).nextStartedService.action)
        assertFalse(go.isPaired())
    }

    @Test
    fun aScaleAddsItsBodyMetricOriginAndKeepsItsKeys() {
        val scale = TanitaMc780()
        interactor.saveDeviceAndTrackConnection(scale, "TNMD-780", ADDRESS)
        // Saving a scale adds its origin key to the body-metric connections.
        assertEquals(setOf("tanita_mc780"), VelratoAppBase.prefs.getBodyMetricConnections())

        interactor.disconnectAndClearDevice(scale)
        // The scale stays paired after disconnectAndClearDevice, so its stored keys survive.
        assertTrue(scale.isPaired())
    }

    companion object {
        private const val ADDRESS = "00:22:D0:44:55:66"
    }
}
