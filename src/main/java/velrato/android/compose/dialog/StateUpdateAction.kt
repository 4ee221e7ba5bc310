/*
 * Stores a value passed in by a caller into a shared state holder. The integer mode picks which
 * type the argument is cast to and which check or conversion runs before the write. Most modes
 * return Unit after the write. Mode 6 instead builds and returns a WebView. Any mode above 12 only
 * reads state, as a Boolean flag that decides whether content is drawn.
 */
package velrato.android.compose.dialog

import android.content.Context
import android.webkit.WebView
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.IntSize
import coil.compose.AsyncImagePainter
import velrato.android.common.data.unit.Height
import velrato.android.common.data.unit.HeightUnit
import velrato.android.settings.screens.PrivacyPolicyWebViewClient
import velrato.android.virtuagym.pro.duplex.R
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorActivityItem
import java.util.Date
import kotlin.math.roundToInt

/**
 * Callback that writes an incoming value into [state]; [mode] selects how the value
 * is validated or converted first.
 */
class StateUpdateAction(
    private val state: MutableState<Any?>,
    private val mode: Int
) : (Any?) -> Any? {

    /**
     * The item argument is not read; this constructor only fixes the mode at 12.
     */
    constructor(item: WorkoutEditorActivityItem, state: MutableState<Any?>) : this(state, 12)

    /**
     * A mismatched argument type fails the cast with ClassCastException before state is touched.
     */
    override fun invoke(o: Any?): Any? {
        when (mode) {
            0 -> {
                val date = o as Date
                state.value = date
                return Unit
            }
            1 -> {
                val value = o as TextFieldValue
                // Text over the limit is dropped, not truncated, so state keeps its previous
                // value; the same holds for the 20- and 30-character limits below.
                if (value.text.length <= 500) {
                    state.value = value.copy(text = value.text)
                }
                return Unit
            }
            2 -> {
                val text = o as String
                // A 21-character string leaves the old TextFieldValue in place.
                if (text.length <= 20) {
                    state.value = TextFieldValue(text)
                }
                return Unit
            }
            3 -> {
                val text = o as String
                if (text.length <= 30) {
                    state.value = TextFieldValue(text)
                }
                return Unit
            }
            4 -> {
                val floatValue = o as Float
                // 172.6f rounds to Height(173, CM); 172.4f gives 172.
                state.value = Height(floatValue.roundToInt(), HeightUnit.CM)
                return Unit
            }
            5 -> {
                val value = o as TextFieldValue
                // Only accept input consisting solely of digits
                if (value.text.all { it.isDigit() }) {
                    state.value = value
                }
                return Unit
            }
            6 -> {
                val context = o as Context
                // The WebView client receives this same state, so that client can write into it.
                return WebView(context).apply {
                    settings.javaScriptEnabled = true
                    webViewClient = PrivacyPolicyWebViewClient(state)
                    settings.loadWithOverviewMode = true
                    settings.useWideViewPort = true
                    settings.setSupportZoom(true)
                }
            }
            7 -> {
                val result = o as TextLayoutResult
                state.value = result
                return Unit
            }
            8 -> {
                val size = o as IntSize
                state.value = size
                return Unit
            }
            9 -> {
                val coordinates = o as LayoutCoordinates
                // Only the height of the measured size is kept, in pixels.
                state.value = coordinates.size.height
                return Unit
            }
            10 -> {
                val text = o as String
                state.value = TextFieldValue(text)
                return Unit
            }
            11 -> {
                val value = o as TextFieldValue
                // The copy keeps the incoming selection and composition along with the text.
                state.value = value.copy(text = value.text)
                return Unit
            }
            12 -> {
                o as AsyncImagePainter.State.Error
                // Any image load error swaps in the default activity drawable resource id.
                state.value = R.drawable.ic_activity_default
                return Unit
            }
            else -> {
                val scope = o as ContentDrawScope
                // state must already hold a Boolean here; false skips drawContent, so nothing of
                // the wrapped content is drawn.
                if (state.value as Boolean) {
                    scope.drawContent()
                }
                return Unit
            }
        }
    }
}
