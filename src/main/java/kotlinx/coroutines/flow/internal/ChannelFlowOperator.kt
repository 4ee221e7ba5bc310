/*
 * Bases flow operators that wrap the upstream flow x and leave subclasses to implement k. When no
 * channel is requested, collect merges the operator's context into the collector's context and
 * calls k in place, either directly or through an undispatched context switch. Otherwise it falls
 * back to ChannelFlow's channel-based collection, where g calls k with a SendingCollector bound to
 * the producer scope.
 */
package kotlinx.coroutines.flow.internal

import kotlinx.coroutines.CopyableThreadContextElement
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.foldCopies
import kotlinx.coroutines.internal.threadContextElements
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.jvm.JvmField

internal abstract class ChannelFlowOperator<S, T>(
    capacity: Int,
    context: CoroutineContext,
    onBufferOverflow: BufferOverflow,
    @JvmField val x: Flow<S>
) : ChannelFlow<T>(context, capacity, onBufferOverflow) {

    final override suspend fun collect(collector: FlowCollector<T>) {
        // Without a requested channel the upstream can be collected directly
        if (capacity == Channel.OPTIONAL_CHANNEL) {
            val collectContext = coroutineContext

            // Copyable thread-context elements must be copied rather than simply added
            val hasCopyableElements =
                context.fold(false) { result, element -> result || element is CopyableThreadContextElement<*> }

            // Copyable elements are merged through foldCopies instead of plain context addition.
            val collectionContext =
                if (!hasCopyableElements) collectContext + context
                else foldCopies(collectContext, context, false)

            // An unchanged context means no switch is needed, so the collector is handed to k as
            // is.
            if (collectionContext == collectContext) {
                return k(collector)
            }

            val collectionDispatcher = collectionContext[ContinuationInterceptor]

            val contextDispatcher = collectContext[ContinuationInterceptor]

            // With the same interceptor no dispatch is needed; other collectors are wrapped with
            // the original collectContext, and the new context's thread-context elements are
            // installed for the call.
            if (
                collectionDispatcher == contextDispatcher
            ) {
                return withContextUndispatched(
                    collectionContext,
                    if (collector is SendingCollector || collector is NopCollector) collector
                    else UndispatchedContextCollector(collector, collectContext),
                    threadContextElements(collectionContext)
                ) { k(it) }
            }
        }
        // An explicit capacity, or a different dispatcher, uses the inherited channel-based
        // collection.
        super.collect(collector)
    }

    final override suspend fun g(
        scope: ProducerScope<T>
    ) {
        // Values that k emits here are sent into the producer scope's channel.
        return k(
            collector = SendingCollector(scope)
        )
    }

    abstract suspend fun k(
        collector: FlowCollector<T>
    )

    /**
     * Prints x followed by ChannelFlow's own description, joined by an arrow.
     */
    final override fun toString() = "$x -> ${super.toString()}"
}
