/*
 * Adds long-press handling to a pointer input scope. A long press goes to CopyMessageTapListener
 * along with the clipboard manager, the message text and haptic feedback, and plain taps do
 * nothing here.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.ClipboardManager
import clipboard.CopyMessageTapListener

suspend fun PointerInputScope.detectCopyMessageTaps(clipboardManager: ClipboardManager, text: String, hapticFeedback: HapticFeedback) {
    detectTapGestures(onLongPress = CopyMessageTapListener(clipboardManager, text, hapticFeedback))
}
