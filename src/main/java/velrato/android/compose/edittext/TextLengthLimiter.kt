/*
 * Forwards each text edit to a delegate, cutting text longer than maxLength. It drops one edit
 * entirely while skipNext is set.
 */
package velrato.android.compose.edittext

import androidx.compose.ui.text.input.TextFieldValue
import kotlin.jvm.internal.Ref

internal class TextLengthLimiter(
    private val skipNext: Ref.BooleanRef,
    private val maxLength: Int,
    private val delegate: (TextFieldValue) -> Unit
) : (TextFieldValue) -> Unit {

    override fun invoke(value: TextFieldValue) {
        // The flag is cleared first, so only one edit is skipped.
        if (skipNext.element) {
            skipNext.element = false
            return
        }

        if (value.text.length <= maxLength) {
            delegate(value)
        } else {
            // With maxLength 5, "abcdefg" reaches the delegate as "abcde".
            delegate(value.copy(text = value.text.take(maxLength)))
        }
    }
}
