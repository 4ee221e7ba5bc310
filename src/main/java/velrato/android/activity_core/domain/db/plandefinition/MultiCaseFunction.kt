/*
 * A two-argument function object that switches on an integer mode to one of nine unrelated
 * behaviours. The behaviours are ordering plan definitions by position in a captured list, opening
 * an image viewer through a captured view model's navigator, building custom home screen items,
 * forwarding two ints to a captured function, folding coroutine context elements against a flow
 * collector's context, and handling touch events for a diary item view holder. The receiver's
 * expected type depends on the mode, and every branch casts the receiver and both arguments, so a
 * mode paired with the wrong receiver fails with a ClassCastException.
 */
package velrato.android.activity_core.domain.db.plandefinition

import android.view.View
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.VelratoAppBase
import velrato.android.virtuagym.presentation.screen.coach.home.feed.view.CoachHomeFeedViewModel
import velrato.android.virtuagym.presentation.screen.group.detail.view.GroupDetailViewModel
import velrato.android.virtuagym.presentation.screen.home.community.view.CommunityViewModel
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenBannerItem
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenClubInteractor
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenHeaderItem
import velrato.android.virtuagym.presentation.screen.home.custom.model.CustomHomeScreenTileItem
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel
import kotlinx.coroutines.ChildHandle
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlin.coroutines.CoroutineContext

/**
 * Two-argument function whose behaviour is selected by [mode]; [receiver] is the value captured for that mode.
 */
class MultiCaseFunction(private val receiver: Any?, private val mode: Int) :Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (mode) {
            0 -> {
                // Orders plan definitions by their position in the captured list
                val p1 = p1 as PlanDefinition
                val p2 = p2 as PlanDefinition
                val receiver = receiver as List<PlanDefinition>
                // indexOf yields -1 for a definition missing from the list, so unknown definitions
                // sort before all known ones and compare equal to each other; with list [A, B],
                // comparing C to A gives -1 against 0, so the result is -1.
                val lhsIndex = receiver.indexOf(p1)
                val rhsIndex = receiver.indexOf(p2)

                return when {
                    lhsIndex < rhsIndex -> -1
                    lhsIndex == rhsIndex -> 0
                    else -> 1
                }
            }
            1 -> {
                // Modes 1, 2, 3 and 5 run the same body and differ only in the view model type.
                // The first argument is the image list and the second the position, and they are
                // handed to the navigator in the opposite order.
                val imageUris = p1 as List<String>
                val index = p2 as Int
                val model = receiver as CoachHomeFeedViewModel
                model.navigator.openImageViewer(index, imageUris)
                return Unit
            }
            2 -> {
                val imageUris = p1 as List<String>
                val index = p2 as Int
                val model = receiver as GroupDetailViewModel
                model.navigator.openImageViewer(index, imageUris)
                return Unit
            }
            3 -> {
                val imageUris = p1 as List<String>
                val index = p2 as Int
                val model = receiver as CommunityViewModel
                model.navigator.openImageViewer(index, imageUris)
                return Unit
            }
            4 -> {
                // Builds the custom home screen: header, tiles and an optional banner
                return (receiver as CustomHomeScreenClubInteractor).createItems(p1 as List<CustomHomeScreenTileItem>, p2 as List<*>)
            }
            5 -> {
                val imageUris = p1 as List<String>
                val index = p2 as Int
                val model = receiver as UserProfileViewModel
                model.navigator.openImageViewer(index, imageUris)
                return Unit
            }
            6 -> {
                // Both ints are forwarded unchanged to the captured function, and the result is
                // always Unit.
                val first = p1 as Int
                val second = p2 as Int
                (receiver as Function2<Int, Int, Unit>).invoke(first, second)
                return Unit
            }
            7 -> {
                // Counts the context elements that match the collector's context and
                // rejects emissions coming from another coroutine
                val count = p1 as Int
                val element = p2 as CoroutineContext.Element
                val key = element.key
                // This is the element with the same key in the collector's own context, or null
                // when that context has none.
                val collectElement = (receiver as SafeCollector<*>).collectContext[key]

                // For the Job key, the loop walks up the emission job's parents, passing over
                // ScopeCoroutine wrappers, until it reaches the collector's job or a job that is
                // not a scope coroutine.
                return if (key === Job) {
                    val collectJob = collectElement as Job?
                    var emissionJob = element as Job?
                    var parentJob: Job? = null
                    while (emissionJob != null) {
                        if (emissionJob === collectJob || emissionJob !is ScopeCoroutine<*>) {
                            parentJob = emissionJob
                            break
                        }
                        val handle: ChildHandle? = emissionJob.parentHandle
                        emissionJob = handle?.parent
                    }
                    // This throws when the nearest non-scope ancestor differs from the collector's
                    // job, including when exactly one of the two is null.
                    if (parentJob !== collectJob) {
                        throw IllegalStateException(
                            "Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of "
                                    + parentJob + ", expected child of " + collectJob
                                    + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
                        )
                    }
                    // A job adds to the count only when the collector has one.
                    if (collectJob != null) count + 1 else count
                } else {
                    // Any other element must be the identical instance found in the collector's
                    // context; otherwise Int.MIN_VALUE is returned in place of the incremented
                    // count.
                    if (element !== collectElement) Int.MIN_VALUE else count + 1
                }
            }
            else -> {
                // The first argument is the touched view and the second the motion event; the
                // result is true only when the gesture is treated as a click.
                val x = p1 as View
                val y = p2 as android.view.MotionEvent

                val holder = receiver as velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsActivityItemViewHolder
                var consumed = false

                // With both swipe and click disabled, every event is ignored and false is
                // returned.
                if (holder.isSwipeEnabled() || holder.isClickEnabled()) {
                    if (y.actionMasked == android.view.MotionEvent.ACTION_DOWN) {
                        // The down position is stored on the holder so that later move and up
                        // events can measure distance from it.
                        holder.touchDownX = y.x
                        holder.touchDownY = y.y
                    } else {
                        val listener = holder.partialSwipeListener
                        val touchSlop = holder.touchSlop

                        if (y.actionMasked == android.view.MotionEvent.ACTION_MOVE) {
                            // Only horizontal travel starts a swipe, e.g. with touchSlop 8, going
                            // from a down at x 100 to a move at 110 gives 10 > 8. The listener is
                            // notified on every move past the slop, not just once.
                            if (kotlin.math.abs(holder.touchDownX - y.x) > touchSlop) {
                                holder.isSwiping = true
                                listener?.onSwipeStateChanged(holder, true)
                            }
                        } else if (y.actionMasked == android.view.MotionEvent.ACTION_UP
                                || y.actionMasked == android.view.MotionEvent.ACTION_CANCEL
                        ) {
                            val dx = kotlin.math.abs(holder.touchDownX - y.x)
                            val dy = kotlin.math.abs(holder.touchDownY - y.y)
                            // downTime precedes eventTime, so the absolute difference is the
                            // gesture's length in milliseconds.
                            val duration = kotlin.math.abs(y.downTime - y.eventTime)

                            // All three limits are strict, e.g. dx 3, dy 2 and 120 ms against
                            // clickTimeout 200 count as a click. A short cancel takes this path as
                            // well.
                            if (dx < touchSlop && dy < touchSlop && duration < holder.clickTimeout) {
                                holder.onItemClickedListener?.onItemClicked(holder.getDiaryItem())
                                consumed = true
                            } else {
                                // Any gesture that is not a click resets the swipe state and tells
                                // the listener false, even when no swipe had started.
                                holder.isSwiping = false
                                listener?.onSwipeStateChanged(holder, false)
                            }
                        }
                    }
                }

                return consumed
            }
        }
    }
}
