package velrato.android.common.presentation.keyboard

import android.content.Context
import android.view.inputmethod.InputMethodManager
import javax.inject.Inject

/**
 * Reaches the system's soft keyboard, to show it for a view or hide it.
 */
class SoftKeyboardController @Inject constructor(context: Context) {

    /**
     * Fetched once at construction; the cast throws if the context has no such service.
     */
    val inputMethodManager: InputMethodManager =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
}
