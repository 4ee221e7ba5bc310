/*
 * Counts a millisecond budget down on the main thread in fixed interval steps and reports each
 * remaining value, then completion, to the optional listener. cancel stops the job but keeps
 * remaining, and reset also clears it.
 */
package velrato.android.common.data.timer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlin.math.ceil

class Countdown(val interval: Interval, val listener: Listener?) {

    interface Listener {
        fun onTick(remaining: Int)
        fun onComplete()
    }

    var remaining: Int = 0

    val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    var playJob: Job? = null


    fun play() {
        // Does nothing when no time is left or a job is already running, so repeated play calls do
        // not stack.
        if (remaining > 0 && !(playJob?.isActive ?: false)) {
            // onComplete fires only if time ran out and this job is still the current one, so
            // cancel or reset before the end suppresses it.
            playJob = scope.launch {
                flow {
                    // Example: 2500 ms at a 1000 ms interval gives 3 steps that tick 1500, 500 and
                    // -500, so the last tick can be negative.
                    val steps = ceil(remaining / interval.value.toDouble()).toInt()
                    repeat(steps) {
                        delay(interval.value.toLong())
                        remaining -= interval.value
                        emit(remaining)
                        if (remaining <= 0) this@launch.cancel()
                    }
                }.onEach { time -> listener?.onTick(time) }.onCompletion { if (remaining <= 0 && playJob === this@launch.coroutineContext[Job]) listener?.onComplete() }.collect()
            }
        }
    }

    /** Counts [milliseconds] down from now. */
    fun play(milliseconds: Int) {
        remaining = milliseconds
        play()
    }

    fun reset() {
        playJob?.cancel()
        playJob = null
        remaining = 0
    }

    fun cancel() {
        playJob?.cancel()
        playJob = null
    }
}
