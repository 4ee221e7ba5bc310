package clipboard

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString

/**
 * Copies a chat message to the clipboard on a long press, with a haptic tick.
 */
class CopyMessageTapListener(
    private val clipboardManager: ClipboardManager,
    private val text: String,
    private val hapticFeedback: HapticFeedback
) : (Offset) -> Unit {
    /**
     * The press position is ignored: any long press copies the whole message.
     */
    override fun invoke(offset: Offset) {
        // Copy first, so the haptic tick follows a copy already made.
        clipboardManager.setText(AnnotatedString(text))
        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
    }
}
