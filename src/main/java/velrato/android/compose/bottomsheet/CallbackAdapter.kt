/*
 * Adapts one untyped `callback` to many call sites, chosen by `kind`. Most kinds cast the incoming
 * value to the expected type, pass it straight through and return `Unit`. Kind 0 turns an index
 * into a `Difficulty` first. Kinds 5 to 8 return the given `Modifier` made clickable, with the
 * click firing a `BottomSheetOpenAction`. Any other kind maps a `Throwable` through the callback
 * and keeps the result only under a message check.
 */
package velrato.android.compose.bottomsheet

import androidx.compose.foundation.clickable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.features.habits.presentation.screen.detail.BottomSheetOpenAction

class CallbackAdapter(
    val callback: (Any?) -> Any?,
    val kind: Int
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> {
                val selectedIndex = value as Int
                // The index picks the entry in declaration order, so 0 gives the first
                // `Difficulty`. An index outside the entries throws.
                callback(Difficulty.entries[selectedIndex])
                Unit
            }
            1 -> {
                // Kinds 1, 2 and 4 only check that the value is a `Timestamp` before forwarding
                // it. A wrong type fails here, before the callback runs.
                val date = value as Timestamp
                callback(date)
                Unit
            }
            2 -> {
                val dateRef = value as Timestamp
                callback(dateRef)
                Unit
            }
            3 -> {
                val text = value as String
                callback(text)
                Unit
            }
            4 -> {
                val notesEditedAt = value as Timestamp
                callback(notesEditedAt)
                Unit
            }
            // Kinds 5 to 8 map to action codes 5, 9, 6 and 8. Kinds 6 and 7 do not pass their own
            // number as the code. These branches return the new `Modifier` rather than `Unit`.
            5 -> (value as Modifier).clickable(
                onClick = BottomSheetOpenAction(callback, 5),
            )
            6 -> (value as Modifier).clickable(
                onClick = BottomSheetOpenAction(callback, 9),
            )
            7 -> (value as Modifier).clickable(
                onClick = BottomSheetOpenAction(callback, 6),
            )
            8 -> (value as Modifier).clickable(
                onClick = BottomSheetOpenAction(callback, 8),
            )
            9 -> {
                // Kinds 9 to 11 forward a `TextFieldValue` unchanged.
                val value2 = value as TextFieldValue
                callback(value2)
                Unit
            }
            10 -> {
                val textValue = value as TextFieldValue
                callback(textValue)
                Unit
            }
            11 -> {
                val textValue = value as TextFieldValue
                callback(textValue)
                Unit
            }
            12 -> {
                // Kinds 12 to 14 forward an `Int` count unchanged.
                val wholeSets = value as Int
                callback(wholeSets)
                Unit
            }
            13 -> {
                val minutes = value as Int
                callback(minutes)
                Unit
            }
            14 -> {
                val seconds = value as Int
                callback(seconds)
                Unit
            }
            else -> {
                val named = value as Throwable
                // The mapped throwable is only used when it keeps the original message.
                try {
                    // If the callback throws, or returns null or a non-`Throwable`, the failed
                    // call or cast is caught and the result is null.
                    val result = callback(named) as Throwable
                    // Suppose the original is an `IOException` with message "timeout". A result
                    // with message "timeout" is kept. A result whose message is
                    // "java.io.IOException: timeout" is also kept, because that equals
                    // `named.toString()`. Any other message gives null. Two null messages count as
                    // equal.
                    if (named.message == result.message || result.message == named.toString()) result else null
                } catch (_: Throwable) {
                    null
                }
            }
        }
    }
}
