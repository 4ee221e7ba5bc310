/*
 * Drives RoundedBackgroundEditText and EditTextDecorator inside a ComposeTestHost and checks them
 * the way a user would, through semantics texts, content descriptions and test tags. Each field's
 * value lives in a mutableStateOf that the test owns. The component's change callback writes into
 * that state, and the host's idle() after each action lets the change recompose before the next
 * assertion reads the screen.
 */
package velrato.android.compose

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.TextFieldValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import androidx.compose.material3.Text
import velrato.android.compose.edittext.EditTextDecorator
import velrato.android.compose.edittext.RoundedBackgroundEditText

@RunWith(RobolectricTestRunner::class)
class EditTextTest {

    @Test
    fun anEditPastMaxLengthIsRejectedWholeAndTheCounterShowsTheLength() {
        // "hell" has four characters, so with maxLength 5 the counter starts out reading "4/5".
        val value = mutableStateOf(TextFieldValue("hell"))
        val host = ComposeTestHost {
            RoundedBackgroundEditText(inputValue = value, maxLength = 5, showCharacterCount = true) { value.value = it }
        }
        assertTrue("4/5" in host.texts())
        // Typing goes through the SetText semantics action on the node tagged labeled_edit_text;
        // "hello" is exactly 5 characters, so it is taken as is.
        host.typeText(host.byTag("labeled_edit_text"), "hello")
        assertEquals("hello", value.value.text)
        // "hello!" has 6 characters, one past the limit, so the value must stay "hello" and the
        // counter must read "5/5".
        host.typeText(host.byTag("labeled_edit_text"), "hello!")
        assertEquals("hello", value.value.text)
        assertTrue("5/5" in host.texts())
    }

    @Test
    fun hintShowsOnlyWhileEmptyAndRemoveClearsTheText() {
        val value = mutableStateOf(TextFieldValue("abc"))
        var removed = false
        val host = ComposeTestHost {
            RoundedBackgroundEditText(inputValue = value, hint = "Name", onRemove = { removed = true }) { value.value = it }
        }
        // The hint shows only while the text is empty, so with "abc" it must not be among the
        // texts.
        assertTrue("Name" !in host.texts())
        host.click(host.byDescription("remove_button"))
        assertEquals("", value.value.text)
        assertTrue(removed)
        assertTrue("Name" in host.texts())
    }

    @Test
    fun errorReplacesTheRemoveButtonAndLoadingReplacesBoth() {
        val error = ComposeTestHost {
            RoundedBackgroundEditText(inputValue = mutableStateOf(TextFieldValue("x")), isError = true, onRemove = {}) {}
        }
        // With isError set, the error icon is the only described node, so remove_button must be
        // gone.
        assertEquals(listOf("error_state"), error.descriptions())
        val loading = ComposeTestHost {
            RoundedBackgroundEditText(inputValue = mutableStateOf(TextFieldValue("x")), isError = true, isLoading = true, onRemove = {}) {}
        }
        // isLoading wins over isError: neither icon's description is left.
        assertEquals(emptyList<String>(), loading.descriptions())
    }

    @Test
    fun theDecoratorShowsTheFieldItFrames() {
        val host = ComposeTestHost { EditTextDecorator.getInstance { Text("Inner field") } }
        assertEquals(listOf("Inner field"), host.texts())
    }
}
