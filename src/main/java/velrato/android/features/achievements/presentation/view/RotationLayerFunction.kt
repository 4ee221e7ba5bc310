/*
 * Function object used both as a Compose modifier transform and as its own graphics-layer block,
 * driving the layer's Y-axis rotation from a State.
 */
package velrato.android.features.achievements.presentation.view

import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer

/**
 * Mode 0 wraps a modifier in a graphics layer; any other mode applies the rotation to that layer.
 */
class RotationLayerFunction(
    val mode: Int,
    val rotationState: State<Float>,
) : (Any?) -> Any? {

    override fun invoke(receiver: Any?): Any? {
        return when (mode) {
            0 -> {
                val modifier = receiver as Modifier
                // The cast holds because the class is a one-argument function; the layer block's
                // receiver arrives as that argument.
                @Suppress("UNCHECKED_CAST")
                val layerBlock = RotationLayerFunction(1, rotationState) as GraphicsLayerScope.() -> Unit
                modifier.graphicsLayer(layerBlock)
            }
            else -> {
                val scope = receiver as GraphicsLayerScope
                // Reading the State inside the layer block lets rotation changes update the layer
                // without recomposing.
                scope.rotationY = rotationState.value
                Unit
            }
        }
    }
}
