/*
 * A generic function object whose `kind` picks one of many small mappings used by Compose
 * animations and lists. These include a content factory, slide offsets, enter and exit
 * transitions, alpha scaling, sort keys and item predicates. Each branch casts its input to the
 * type it expects, and the result is cast to `R` without a check. A caller whose `R` does not
 * match the branch's result type therefore fails where the value is used, not here. Kinds 5 and 6
 * build nested instances, of kinds 8 and 7, to supply their slide offsets.
 */
package velrato.android.compose.bottomsheet

import android.content.Context
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.core.tween
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar.MonthCalendarBottomSheetContent
import velrato.android.features.ai_workout_generator.screen.chat.model.AiChatMessage
import velrato.android.features.devices.domain.api.fitzone.zones.jsonmodel.FitzoneZoneJsonModel
import velrato.android.features.habits.domain.model.habitactivity.HabitActivity

@Suppress("UNCHECKED_CAST")
class TransitionLambdas<T, R>(
    val kind: Int
) : (T) -> R {
    override fun invoke(value: T): R {
        return when (kind) {
            0 -> {
                val context = value as Context
                // Builds a new calendar sheet content view from the given context.
                MonthCalendarBottomSheetContent(context)
            }
            1 -> {
                // Identity for an `Int`, such as an offset equal to the full size.
                value as Int
            }
            2 -> {
                // Kinds 2 and 24 negate the full width, so a width of 400 gives -400, one full
                // width to the left.
                val targetWidth = value as Int
                -targetWidth
            }
            3 -> {
                val transitionScope = value as AnimatedContentTransitionScope<*>
                // Kinds 3, 17 and 19 slide in from the left side over 300 ms; kind 4 slides in the
                // other way.
                transitionScope.slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))
            }
            4 -> {
                val transitionScope = value as AnimatedContentTransitionScope<*>
                transitionScope.slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))
            }
            5 -> {
                val transitionScope = value as AnimatedContentTransitionScope<*>
                // Each part waits 120 ms and then runs for 280 ms. The slide starts at the
                // constant 15 from kind 8 rather than a width-based offset, and the scale starts
                // at 0.95.
                fadeIn(tween(280, 120)) + transitionScope.slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(280, 120), TransitionLambdas<Int, Int>(8)) + scaleIn(tween(280, 120), 0.95f)
            }
            6 -> {
                val transitionScope = value as AnimatedContentTransitionScope<*>
                // Fades down to 0.5 alpha and scales to 0.95 over 300 ms while sliding out by the
                // constant 85 from kind 7.
                fadeOut(tween(300), 0.5f) + transitionScope.slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300), TransitionLambdas<Int, Int>(7)) + scaleOut(tween(300), 0.95f)
            }
            7 -> {
                value as Int
                // Ignores the width and always returns 85; kind 8 likewise returns 15.
                85
            }
            8 -> {
                value as Int
                15
            }
            9 -> {
                val transitionScope = value as AnimatedContentTransitionScope<*>
                // Kinds 9, 18 and 20 slide out toward the right over 300 ms, and kind 11 slides
                // out toward the left.
                transitionScope.slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))
            }
            10 -> {
                val slotSize = value as IntSize
                // The slot size is ignored. `dp.value` is the raw dp number, so the result is 32
                // by 8 whatever the screen density.
                IntSize(16.dp.value.toInt() * 2, 8.dp.value.toInt())
            }
            11 -> {
                val transitionScope = value as AnimatedContentTransitionScope<*>
                transitionScope.slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))
            }
            12 -> {
                val backgroundAlpha = value as Float
                // Halves the alpha, so 0.8 gives 0.4; kind 15 scales by 0.35 the same way.
                0.5f * backgroundAlpha
            }
            13 -> {
                val viewportWidth = value as Int
                // Integer division rounds toward zero, so 401 gives 200.
                viewportWidth / 2
            }
            14 -> {
                val targetWidth = value as Int
                targetWidth * 2
            }
            15 -> {
                val highlightAlpha = value as Float
                0.35f * highlightAlpha
            }
            16 -> {
                value as Int
                // Kinds 16 and 22 take their argument and do nothing.
                Unit
            }
            17 -> {
                val transitionScope = value as AnimatedContentTransitionScope<*>
                transitionScope.slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))
            }
            18 -> {
                val transitionScope = value as AnimatedContentTransitionScope<*>
                transitionScope.slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))
            }
            19 -> {
                val transitionScope = value as AnimatedContentTransitionScope<*>
                transitionScope.slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Left, tween(300))
            }
            20 -> {
                val transitionScope = value as AnimatedContentTransitionScope<*>
                transitionScope.slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.Right, tween(300))
            }
            21 -> {
                val targetWidth = value as Int
                -(targetWidth / 2)
            }
            22 -> {
                value as DrawScope
                Unit
            }
            23 -> {
                val updated = value as AiChatMessage
                // Uses the message time in milliseconds as the key.
                updated.time.getMillis()
            }
            24 -> {
                val targetWidth = value as Int
                -targetWidth
            }
            25 -> {
                val zone = value as FitzoneZoneJsonModel
                -zone.connected_clients
            }
            26 -> {
                val zone = value as FitzoneZoneJsonModel
                zone.name
            }
            27 -> {
                val activity = value as HabitActivity
                // The comparison is strict, so an intensity of exactly 4.5 gives false.
                activity.type == Type.CARDIO && activity.intensity > 4.5
            }
            28 -> {
                val activity = value as HabitActivity
                // For example, a cardio activity with intensity 3.5 and 0 steps gives true. With
                // 12 steps, or with intensity 3.0, it gives false.
                val showRepsButton = activity.type == Type.STRENGTH ||
                    (activity.type == Type.CARDIO && activity.intensity > 3.0)
                val hasNoSteps = activity.workoutActivity.steps == null ||
                    activity.workoutActivity.steps == 0
                showRepsButton && hasNoSteps
            }
            else -> {
                val item = value as HabitActivity
                // Every kind not handled above, including negatives and 29 or higher, returns
                // whether the item is done.
                item.isDone
            }
        } as R
    }
}
