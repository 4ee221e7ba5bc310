package velrato.android.common.presentation.widget.search

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import velrato.android.virtuagym.pro.duplex.R

/**
 * A search field over a list: each change of its text goes to the [OnQueryTextChangedListener];
 * the screen opens and closes the keyboard on it.
 */
class SearchBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    interface OnQueryTextChangedListener {
        fun onQueryTextChanged(query: String)
    }

    val editText = EditText(context).apply {
        // One line only, so Enter doesn't add a newline to the query.
        setSingleLine()
        hint = context.getString(R.string.search)
    }

    init {
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * Each call adds another watcher; earlier listeners are not removed, and all of them get every
     * change.
     */
    fun setOnQueryTextChangedListener(listener: OnQueryTextChangedListener) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                // Fires on every change, including text set from code; a null Editable is reported
                // as an empty query.
                listener.onQueryTextChanged(s?.toString().orEmpty())
            }
        })
    }

    /** Puts the cursor in the field with the keyboard open, or closes the keyboard. */
    fun setKeyboardVisible(visible: Boolean) {
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (visible) {
            // Focus comes first, because the keyboard opens only for the focused view.
            editText.requestFocus()
            inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        } else {
            // Needs the field attached to a window; before that the token is null and nothing is
            // hidden.
            inputMethodManager.hideSoftInputFromWindow(editText.windowToken, 0)
            // Focus is cleared after hiding, so the field stops taking keys.
            editText.clearFocus()
        }
    }
}
