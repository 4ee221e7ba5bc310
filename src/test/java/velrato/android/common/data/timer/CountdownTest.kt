/*
 * Runs Countdown on Robolectric's main looper, advancing time with idleFor, and records each tick
 * and the completion as strings so their order can be checked.
 */
package velrato.android.common.data.timer

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CountdownTest {
    private val events = mutableListOf<String>()
    private val listener = object : Countdown.Listener {
        override fun onTick(remaining: Int) { events += "tick $remaining" }
        override fun onComplete() { events += "done" }
    }

    @Test
    fun ticksEachIntervalPastZeroThenCompletes() {
        val countdown = Countdown(Interval.SECONDS, listener)
        // With 2500 ms left and one-second steps, the ticks report 1500, 500 and -500; completion
        // comes only after the remainder has passed zero.
        countdown.remaining = 2500
        countdown.play()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(listOf("tick 1500", "tick 500", "tick -500", "done"), events)
    }

    @Test
    fun cancelKeepsTheRemainderAndResetClearsIt() {
        val countdown = Countdown(Interval.SECONDS, listener)
        countdown.remaining = 3000
        countdown.play()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        // After 1.5 s one tick has fired, at 2000. Cancel keeps that remainder, and no more ticks
        // follow in the next 5 s.
        countdown.cancel()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(listOf("tick 2000"), events)
        assertEquals(2000, countdown.remaining)
        countdown.reset()
        assertEquals(0, countdown.remaining)
    }

    @Test
    fun aResetWhileRunningDoesNotComplete() {
        val countdown = Countdown(Interval.SECONDS, listener)
        countdown.remaining = 3000
        countdown.play()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        // A reset while running stops the ticks without ever calling onComplete.
        countdown.reset()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(listOf("tick 2000"), events)
    }
}
