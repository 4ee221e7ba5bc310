/*
 * Calls the adapters directly, without any composition, so each one reads or writes a plain
 * MutableState that the test builds. The states are typed Any? and are cast back to read them,
 * which ties each adapter to the value type it stores.
 */
package velrato.android.compose

import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.TextFieldValue
import org.junit.Assert.assertEquals
import org.junit.Test
import velrato.android.compose.bottomsheet.IntegerCallbackAction
import velrato.android.compose.bottomsheet.SliderValueCallback
import velrato.android.compose.dialog.StateUpdateAction

/**
 * The small callback adapters of `compose/`: the state writers keep a text within its length (or
 * digits only) and drop an edit past it whole; the slider and index callbacks hand their values on.
 */
class CallbackAdaptersTest {

    /**
     * Fails with a ClassCastException if a writer stored anything other than a TextFieldValue.
     */
    private fun text(state: androidx.compose.runtime.MutableState<Any?>) = (state.value as TextFieldValue).text

    @Test
    fun theStateWritersDropAnEditPastTheirLimitWhole() {
        val long = mutableStateOf<Any?>(TextFieldValue("note"))
        // With 1, 500 characters are stored; the 501-character edit that follows is dropped whole,
        // so the stored text keeps its length of 500.
        StateUpdateAction(long, 1)(TextFieldValue("a".repeat(500)))
        StateUpdateAction(long, 1)(TextFieldValue("a".repeat(501)))
        assertEquals(500, text(long).length)

        val short = mutableStateOf<Any?>(TextFieldValue("name"))
        // With 2 a plain String is taken; 21 characters are already too many, so "name" stays.
        StateUpdateAction(short, 2)("b".repeat(21))
        assertEquals("name", text(short))
        // With 3 the limit is 30: 30 characters are kept and 31 are dropped.
        StateUpdateAction(short, 3)("b".repeat(30))
        StateUpdateAction(short, 3)("b".repeat(31))
        assertEquals(30, text(short).length)

        val digits = mutableStateOf<Any?>(TextFieldValue("12"))
        // With 5 only digits pass: "12a" is dropped whole and "123" is taken.
        StateUpdateAction(digits, 5)(TextFieldValue("12a"))
        assertEquals("12", text(digits))
        StateUpdateAction(digits, 5)(TextFieldValue("123"))
        assertEquals("123", text(digits))
    }

    @Test
    fun aSlidersValuesAreHandedOnAsTheyStoodAndAnIndexAsGiven() {
        val range = mutableStateOf<Any?>(mutableListOf(1f, 2f))
        val received = mutableListOf<Any?>()
        // The 3f added afterwards is missing from what was received, so the callback hands on the
        // list as it stood when invoked.
        SliderValueCallback(0, range) { received += it }.invoke()
        @Suppress("UNCHECKED_CAST")
        (range.value as MutableList<Float>).add(3f)
        // A float state is passed as MutableState<*>, and its value, 4f, is handed on.
        SliderValueCallback(1, mutableFloatStateOf(4f) as androidx.compose.runtime.MutableState<*>) { received += it }.invoke()
        // Only 7 reaches the lambda; the 2 does not appear in what is passed.
        IntegerCallbackAction(7, 2) { received += it }.invoke()
        assertEquals(listOf(listOf(1f, 2f), 4f, 7), received)
    }
}
