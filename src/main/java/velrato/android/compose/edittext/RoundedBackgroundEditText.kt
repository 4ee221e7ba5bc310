/*
 * Renders a rounded, filled text input whose text and selection live in a caller-owned
 * MutableState, with optional content above the input, a leading slot, supporting text, a trailing
 * status icon and a character counter. BasicTextField reads inputValue for display, but user edits
 * only reach the caller through onValueChange after the length check, so the caller must write
 * them back into inputValue. Two paths write inputValue directly instead: the select-all-on-focus
 * step and the remove icon. A local selectionMade flag ties those paths together, so the whole
 * text is selected once per focus gain and again only after an edit.
 */
package velrato.android.compose.edittext

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import velrato.android.compose.extensions.testTagName
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.virtuagym.pro.duplex.R

/**
 * Edits are not stored here: if onValueChange does not assign the new value to inputValue, the
 * field keeps showing the old text. The focusRequester is shared by the whole rounded container,
 * so a tap anywhere on it focuses the text field.
 */
@Composable
fun RoundedBackgroundEditText(
    modifier: Modifier = Modifier,
    inputValue: MutableState<TextFieldValue>,
    supportingText: String = "",
    hint: String = "",
    keyboardType: KeyboardType = KeyboardType.Text,
    imeAction: ImeAction = ImeAction.Next,
    isError: Boolean = false,
    isLoading: Boolean = false,
    enabled: Boolean = true,
    singleLine: Boolean = true,
    showCharacterCount: Boolean = false,
    maxLines: Int = Int.MAX_VALUE,
    maxLength: Int = Int.MAX_VALUE,
    backgroundColor: Color = colorResource(R.color.bg_screen_secondary),
    stroke: BorderStroke? = null,
    onRemove: (() -> Unit)? = null,
    textStyle: TextStyle = VirtuagymTypography.bodyLarge.copy(color = colorResource(R.color.fg_text_primary)),
    hintStyle: TextStyle? = null,
    focusRequester: FocusRequester = FocusRequester(),
    contentPadding: PaddingValues = PaddingValues(
        start = dimensionResource(R.dimen.keyline1),
        end = dimensionResource(R.dimen.keyline1)
    ),
    spacing: Dp = dimensionResource(R.dimen.keyline1),
    selectAll: Boolean = true,
    topContent: (@Composable () -> Unit)? = null,
    leadingContent: (@Composable () -> Unit)? = null,
    onImeAction: () -> Unit = {},
    onNext: (() -> Unit)? = null,
    onValueChange: (value: TextFieldValue) -> Unit,
) {
    // Holds the software keyboard controller, which can be null, so it is only used through a safe
    // call when Done hides the keyboard.
    val context = LocalSoftwareKeyboardController.current
    // A remembered source with null indication lets the container be clickable without drawing a
    // ripple over the rounded background.
    val interactionSource = remember { MutableInteractionSource() }

    Column(
        modifier = if (isError) {
            // In the error state a 1dp border in the error color is added, using the same keyline1
            // corner radius as the background so the outline follows the rounded fill.
            modifier
                .border(
                    BorderStroke(1.dp, colorResource(R.color.error)),
                    shape = RoundedCornerShape(dimensionResource(id = R.dimen.keyline1))
                )
        } else {
            modifier
        }.fillMaxWidth()
            .background(
                color = backgroundColor,
                shape = RoundedCornerShape(dimensionResource(R.dimen.keyline1))
            ).clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = {
                    focusRequester.requestFocus()
                }
            ).then(
                stroke?.let {
                    // A caller-supplied stroke adds its own border after the click handling, so
                    // with isError and a stroke both set, two borders are drawn.
                    Modifier.border(it, RoundedCornerShape(dimensionResource(R.dimen.keyline1)))
                } ?: Modifier
            )
    ) {
        // Read here so the Next action can move focus to the next field down when no onNext is
        // given.
        val focusManager = LocalFocusManager.current
        // Sits inside the same background and click area as the input row, above it.
        topContent?.let { it() }
        Row(
            modifier = Modifier
                .padding(vertical = spacing)
                .padding(contentPadding)
        ) {
            // Set once the whole text has been selected on focus
            var selectionMade by remember { mutableStateOf(false) }
            BasicTextField(
                value = inputValue.value,
                onValueChange = {
                    if (it.text.length <= maxLength) {
                        // An edit whose text exceeds maxLength is dropped whole, not truncated.
                        // With maxLength 5 and text "abcde", pasting to get "abcdefg" (7 > 5) is
                        // ignored and "abcde" stays. Deletions always pass. Clearing the flag lets
                        // the next focus gain select all again.
                        selectionMade = false
                        onValueChange.invoke(it)
                    }
                },
                enabled = enabled,
                textStyle = textStyle,
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Sentences,
                    keyboardType = keyboardType,
                    imeAction = imeAction
                ),
                singleLine = singleLine,
                maxLines = maxLines,
                modifier = Modifier
                    .testTagName("labeled_edit_text")
                    .focusRequester(focusRequester)
                    .weight(1f)
                    .wrapContentWidth()
                    .wrapContentHeight()
                    .clipToBounds()
                    .onFocusChanged { state ->
                        if (state.isFocused && selectAll && !selectionMade) {
                            // The selection is written straight into inputValue, without calling
                            // onValueChange. For "hello" the selection becomes TextRange(0, 5).
                            // selectionMade then blocks this on later focus gains until the text
                            // is edited.
                            val text = inputValue.value.text
                            inputValue.value = inputValue.value.copy(selection = TextRange(0, text.length))
                            selectionMade = true
                        }
                    },
                cursorBrush = SolidColor(colorResource(id = R.color.fg_text_primary)),
                keyboardActions = KeyboardActions(
                    onDone = {
                        onImeAction.invoke()
                        context?.hide()
                    },
                    onNext = {
                        // A given onNext replaces moving the focus to the field below.
                        onNext?.invoke() ?: focusManager.moveFocus(FocusDirection.Down)
                    },
                    onSearch = {
                        onImeAction.invoke()
                    },
                ),
                decorationBox = { innerTextField ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                    ) {
                        // The leading slot is followed by a keyline1 spacer that acts as the gap
                        // before the text; with no leading content neither is emitted.
                        leadingContent?.let {
                            it()
                            Spacer(modifier = Modifier.padding(end = dimensionResource(R.dimen.keyline1)))
                        }
                        Box(modifier = Modifier) {
                            // The hint appears only while the text is empty and a hint was given.
                            // The Box stacks it under the text field, which is drawn next, so the
                            // cursor shows over the hint.
                            if (hint.isNotEmpty() && inputValue.value.text.isEmpty()) {
                                Text(
                                    text = hint,
                                    color = colorResource(id = R.color.fg_text_secondary),
                                    textAlign = textStyle.textAlign,
                                    maxLines = 1,
                                    style = hintStyle ?: VirtuagymTypography.bodyLarge
                                )
                            }
                            innerTextField()
                        }
                    }
                }
            )

            // Supporting text is hidden in the error state. Because the text field takes weight
            // 1f, this text is pushed to the right end of the row.
            if (supportingText.isNotEmpty() && !isError) {
                Text(
                    text = supportingText,
                    modifier = Modifier
                        .padding(start = 2.dp)
                        .wrapContentHeight(Alignment.CenterVertically)
                        .align(Alignment.CenterVertically)
                        .wrapContentWidth(),
                    color = colorResource(id = R.color.fg_text_secondary),
                    textAlign = TextAlign.End,
                    maxLines = 1,
                    style = hintStyle ?: VirtuagymTypography.bodyLarge
                )
            }
            // Only one trailing indicator is shown, by priority: a loading spinner first, then the
            // error icon, then the remove button, which appears only when onRemove is given.
            if (isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .size(16.dp),
                    color = colorResource(id = R.color.fg_text_secondary),
                    strokeWidth = 2.dp
                )
            } else if (isError) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_warning_outline),
                    contentDescription = "error_state",
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .size(16.dp),
                    tint = colorResource(id = R.color.error)
                )
            } else if (onRemove != null) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_remove_filled),
                    contentDescription = "remove_button",
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .size(16.dp)
                        .clip(CircleShape)
                        .clickable {
                            // The field is cleared directly to empty text with the cursor at 0,
                            // bypassing onValueChange, and only then is onRemove called.
                            inputValue.value = TextFieldValue()
                            onRemove()
                        },
                    tint = colorResource(id = R.color.medium_grey)
                )
            }
        }
    }

    // The counter is emitted after the rounded Column, outside its background and click area, so
    // where it lands depends on the caller's layout.
    if (showCharacterCount) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 4.dp),
                text = "${inputValue.value.text.length}/$maxLength",
                color = colorResource(id = R.color.fg_text_secondary),
                textAlign = TextAlign.End,
                style = VirtuagymTypography.bodySmall
            )
        }
    }
}
