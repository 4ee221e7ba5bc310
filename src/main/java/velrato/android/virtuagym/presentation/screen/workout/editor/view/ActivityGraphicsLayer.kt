/*
 * Writes a stored vertical offset and scale factors into a Compose graphics layer each time it is
 * invoked, so one instance can act as the layer block.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import androidx.compose.ui.graphics.GraphicsLayerScope

internal class ActivityGraphicsLayer(
    private val translationY: Float?,
    private val scaleX: Float,
    private val scaleY: Float
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        with(scope) {
            // A null offset means no shift, so the row sits at 0.
            this.translationY = this@ActivityGraphicsLayer.translationY ?: 0f
            this.scaleX = this@ActivityGraphicsLayer.scaleX
            this.scaleY = this@ActivityGraphicsLayer.scaleY
        }
    }
}
