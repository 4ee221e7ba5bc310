/*
 * Tests CoroutineBus through an empty anonymous subclass and a MutableSharedFlow of strings. A
 * subscriber is set with subscribe(), events go out through the static-style
 * CoroutineBus.publish(), and each step is followed by idling the main looper. The tests check
 * delivery, that a second subscribe on the same instance replaces the first collector, and that
 * reset() ends collection while still allowing new subscriptions.
 */
package velrato.android.common.data

import android.os.Looper
import kotlinx.coroutines.flow.MutableSharedFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp

@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class CoroutineBusTest {

    /**
     * An empty anonymous subclass, so the test uses CoroutineBus's own behaviour unchanged.
     */
    private val bus = object : CoroutineBus() {}
    /**
     * A SharedFlow without replay drops events emitted while no collector is active. The extra
     * buffer of 8 lets an emit go ahead without waiting for slow collectors.
     */
    private val flow = MutableSharedFlow<String>(extraBufferCapacity = 8)

    /**
     * Runs all work queued on the main looper; each test idles after subscribing and after
     * publishing.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun publishedEventsReachTheSubscriber() {
        val seen = mutableListOf<String>()
        bus.subscribe(flow) { seen += it }
        // Idling first lets the collector start, so the event is not emitted into a flow that has
        // no subscriber yet.
        idle()
        CoroutineBus.publish(flow, "sync finished")
        idle()
        assertEquals(listOf("sync finished"), seen)
    }

    @Test
    fun subscribingAgainReplacesTheEarlierCollector() {
        val first = mutableListOf<String>()
        val second = mutableListOf<String>()
        bus.subscribe(flow) { first += it }
        bus.subscribe(flow) { second += it }
        idle()
        CoroutineBus.publish(flow, "a")
        idle()
        // The first collector gets nothing, because the second subscribe replaced it before "a"
        // was published.
        assertEquals(emptyList<String>(), first)
        assertEquals(listOf("a"), second)
    }

    @Test
    fun resetEndsSubscriptionsAndLeavesTheBusUsable() {
        val seen = mutableListOf<String>()
        bus.subscribe(flow) { seen += "old $it" }
        idle()
        bus.reset()
        bus.subscribe(flow) { seen += "new $it" }
        idle()
        CoroutineBus.publish(flow, "b")
        idle()
        // Only the collector added after reset() sees "b"; the old one no longer gets events.
        assertEquals(listOf("new b"), seen)
    }
}
