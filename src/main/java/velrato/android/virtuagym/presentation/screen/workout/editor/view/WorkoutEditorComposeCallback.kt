/*
 * Packs several composable callbacks into one single-argument function whose meaning depends on
 * type, with two untyped slots, first and second, that are cast on each call. Type 0 swaps in the
 * default image after a load error. Type 1 passes a Boolean to an item listener. Type 2 attaches a
 * lifecycle observer for the view model. Any other type stores a measured height.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.LifecycleOwner

import coil.compose.AsyncImagePainter

import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorActivityItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel
import velrato.android.virtuagym.pro.duplex.R

/**
 *  Callbacks used by the workout editor composables; [type] selects which one runs.
 */
@Suppress("UNCHECKED_CAST")
class WorkoutEditorComposeCallback(val type: Int, val first: Any?, val second: Any?) : (Any?) -> Any? {

    /**
     * Builds a type 1 callback that stores the item in first and the listener in second, so invoke
     * can hand both back together with the Boolean argument.
     */
    constructor(listener: (WorkoutEditorActivityItem, Boolean) -> Unit, workoutEditorActivityItem: WorkoutEditorActivityItem) :
        this(1, workoutEditorActivityItem, listener)

    override fun invoke(p1: Any?): Any? {
        when (type) {
            0 -> {
                // Image loading failed: show the default activity image instead
                p1 as AsyncImagePainter.State.Error
                first as WorkoutEditorActivityItem
                (second as MutableState<Int>).value = R.drawable.ic_activity_default
                return Unit
            }
            1 -> {
                (second as (WorkoutEditorActivityItem, Boolean) -> Unit).invoke(first as WorkoutEditorActivityItem, p1 as Boolean)
                return Unit
            }
            2 -> {
                val disposableEffectScope = p1 as DisposableEffectScope
                val lifecycleObserver = androidx.navigation.a(second as WorkoutEditorViewModel, 4)
                val lifecycleOwner = first as LifecycleOwner
                // The observer is removed in onDispose, so it stays attached only while the effect
                // is in composition; the returned result is what the disposable effect scope
                // expects.
                lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
                return disposableEffectScope.onDispose { lifecycleOwner.lifecycle.removeObserver(lifecycleObserver) }
            }
            else -> {
                // The laid-out height in pixels is converted to Dp with the given density, so 300
                // px at density 2 becomes 150 dp.
                val layoutCoordinates = p1 as LayoutCoordinates
                val density = first as Density
                (second as MutableState<Dp>).value = with(density) { layoutCoordinates.size.height.toDp() }
                return Unit
            }
        }
    }
}
