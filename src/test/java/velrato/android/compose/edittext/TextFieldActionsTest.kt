/*
 * Calls TextLengthLimiter and FocusSelectionAction directly as plain functions, with no UI. The
 * limiter's output goes to a collecting lambda, and the focus action's result is read back from
 * the state it writes.
 */
package velrato.android.compose.edittext

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.jvm.internal.Ref

class TextFieldActionsTest {

    /**
     * A fixed FocusState stub, so the action can be fed a focus change without a real focus
     * system.
     */
    private fun focus(focused: Boolean) = object : FocusState {
        override val isFocused = focused
        override val hasFocus = focused
        override val isCaptured = false
    }

    @Test
    fun inputIsCutToTheLimitAndAFlaggedEchoIsDropped() {
        val skip = Ref.BooleanRef()
        val seen = mutableListOf<String>()
        val limiter = TextLengthLimiter(skip, 5) { seen += it.text }
        limiter(TextFieldValue("abc"))
        // "abcdefgh" is cut to its first 5 characters, "abcde".
        limiter(TextFieldValue("abcdefgh"))
        // With the flag set, the next value is swallowed and the flag is reset, as the asserts
        // below show.
        skip.element = true
        limiter(TextFieldValue("echo"))
        assertEquals(listOf("abc", "abcde"), seen)
        assertFalse(skip.element)
    }

    @Test
    fun focusSelectsAllTextOnlyWhenAsked() {
        val state = mutableStateOf(TextFieldValue("12.5"))
        val selectionMade = Ref.BooleanRef()
        FocusSelectionAction(state, true, selectionMade)(focus(true))
        // TextRange(0, 4) covers all four characters of "12.5".
        assertEquals(TextRange(0, 4), state.value.selection)
        assertTrue(selectionMade.element)

        // When not asked to select all, the action collapses the earlier full selection to a
        // cursor at the end, TextRange(4).
        FocusSelectionAction(state, false, Ref.BooleanRef())(focus(true))
        assertEquals(TextRange(4), state.value.selection)
    }
}
