/*
 * On each focus change, rewrites the selection of the shared text state, either selecting all text
 * or collapsing the cursor to the end.
 */
package velrato.android.compose.edittext

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import kotlin.jvm.internal.Ref

internal class FocusSelectionAction(
    private val state: MutableState<TextFieldValue>,
    private val selectAll: Boolean,
    private val selectionMade: Ref.BooleanRef
) : (FocusState) -> Unit {
    override fun invoke(focusState: FocusState) {
        // "abc" focused with selectAll becomes TextRange(0, 3) and sets selectionMade; otherwise
        // it is TextRange(3). The flag is never reset here.
        state.value = if (focusState.isFocused && selectAll && state.value.text.isNotBlank()) {
            selectionMade.element = true
            state.value.copy(selection = TextRange(0, state.value.text.length))
        } else {
            state.value.copy(selection = TextRange(state.value.text.length))
        }
    }
}
