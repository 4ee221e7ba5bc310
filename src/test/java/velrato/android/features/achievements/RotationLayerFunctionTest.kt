/*
 * Checks that RotationLayerFunction adds a layer to a Modifier and, called as a layer block,
 * copies the rotation state into rotationY.
 */
package velrato.android.features.achievements

import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.GraphicsLayerScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.features.achievements.presentation.view.RotationLayerFunction

@RunWith(RobolectricTestRunner::class)
class RotationLayerFunctionTest {

    /** The badge's layer turns about its Y axis by the state's value as it is when the layer draws. */
    @Test
    fun theBadgeTurnsAboutItsYAxisAsItsStateMoves() {
        val rotation = mutableFloatStateOf(0f)
        // Applied to the bare Modifier, it must return a different modifier, meaning it added
        // something.
        assertNotEquals(Modifier, RotationLayerFunction(0, rotation)(Modifier))
        val layer = GraphicsLayerScope()
        val block = RotationLayerFunction(1, rotation)

        rotation.floatValue = 90f
        // The value is read when the block runs, so 90 and later 360 show up unchanged, with no
        // wrap to 0.
        block(layer)
        assertEquals(90f, layer.rotationY)
        rotation.floatValue = 360f
        block(layer)
        assertEquals(360f, layer.rotationY)
    }
}
