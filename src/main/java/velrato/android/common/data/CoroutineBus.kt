/*
 * Routes events through shared flows on a coroutine scope, by default the app-wide one held in
 * VelratoAppBase. publish launches one emit per event on the main dispatcher and returns at once.
 * subscribe launches a collector and records its job under the flow, so each flow has at most one
 * live collector per bus. reset cancels those jobs and the app-wide scope job, then installs a
 * fresh job and scope for later calls. Failures in collecting or emitting are logged and never
 * rethrown to the caller.
 */
package velrato.android.common.data

import velrato.android.common.VelratoAppBase
import velrato.android.logging.Logger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

abstract class CoroutineBus {

    /**
     * Keyed by flow instance; entries are only replaced by a new subscribe or dropped by reset,
     * not removed when a job ends.
     */
    private val jobs: MutableMap<SharedFlow<*>, Job> = mutableMapOf()

    fun reset() {
        jobs.values.forEach(Job::cancel)
        jobs.clear()
        // This also cancels every coroutine launched in the default scope, including publishes
        // still waiting to emit.
        VelratoAppBase.scopeJob.cancel()
        if (VelratoAppBase.scopeJob.isCancelled
            || !VelratoAppBase.scopeJob.isActive) {
            // Once cancelled the old scope starts nothing new, so later publish and subscribe
            // calls need this replacement.
            VelratoAppBase.scopeJob = SupervisorJob()
            VelratoAppBase.scope = CoroutineScope(Dispatchers.Main + VelratoAppBase.scopeJob)
            Logger.debug("CoroutineBus restarted successfully", "CoroutineBus")
        }
    }

    /**
     * Subscribe to events on a [SharedFlow]
     * Make sure to declare your [SharedFlow] as type [kotlinx.coroutines.flow.MutableSharedFlow],
     * or you will not be able to publish events through it
     */
    fun <T> subscribe(sharedFlow: SharedFlow<T>, scope: CoroutineScope? = null, collector: suspend (T) -> Unit) {
        val usedScope = scope ?: VelratoAppBase.scope
        // Subscribing again to the same flow replaces the earlier collector rather than adding a
        // second one.
        jobs[sharedFlow]?.cancel()
        val job = usedScope.launch {
            try {
                sharedFlow.collect {
                    Logger.debug("Event collected: $it", "CoroutineBus")
                    collector(it)
                }
            } catch (t: CancellationException) {
                Logger.debug("CoroutineBus subscription canceled", "CoroutineBus")
            } catch (t: Throwable) {
                // An exception from the collector lands here too and ends this subscription; later
                // events on the flow go uncollected until subscribe is called again.
                Logger.logException(Throwable("CoroutineBus error during collection: ${t.message}", t))
            }
        }
        jobs[sharedFlow] = job
    }

    companion object {
        /**
         * Publish an event to a [MutableSharedFlow]
         */
        fun <T> publish(mutableSharedFlow: MutableSharedFlow<T>, event: T, scope: CoroutineScope? = null) {
            val usedScope = scope ?: VelratoAppBase.scope
            // emit can suspend when the flow has no buffer room, which is why it runs in its own
            // coroutine.
            usedScope.launch(Dispatchers.Main) {
                try {
                    mutableSharedFlow.emit(event)
                    Logger.debug("Event published: $event", "CoroutineBus")
                } catch (t: Throwable) {
                    Logger.logException(Throwable("CoroutineBus error during emit: ${t.message}", t))
                }
            }
        }
    }
}
