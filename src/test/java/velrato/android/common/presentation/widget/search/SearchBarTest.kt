/*
 * Drives a SearchBar that is set as an activity's content view. A query listener records each text
 * change, and Robolectric's InputMethodManager shadow reports whether the soft keyboard is shown.
 * setKeyboardVisible(true) is expected to focus the edit field and open the keyboard, and false to
 * close it again.
 */
package velrato.android.common.presentation.widget.search

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp

@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class SearchBarTest {

    @Test
    fun `each change of the query is told, and the keyboard opens and closes on the field`() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Set as content so the bar is attached to a window; focus and the keyboard request then
        // act on an attached view.
        val bar = SearchBar(activity).also { activity.setContentView(it) }
        val queries = mutableListOf<String>()
        bar.setOnQueryTextChangedListener(object : SearchBar.OnQueryTextChangedListener {
            override fun onQueryTextChanged(query: String) { queries += query }
        })
        // The shadow of the system input method service, read for soft-input visibility.
        val keyboard = shadowOf(activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)

        bar.setKeyboardVisible(true)
        assertTrue(bar.editText.hasFocus())
        assertTrue(keyboard.isSoftInputVisible)
        // setText replaces the text, giving "an"; append then adds "na", and the listener is
        // handed the whole query, "anna", not the appended part.
        bar.editText.setText("an")
        bar.editText.append("na")
        bar.setKeyboardVisible(false)

        assertEquals(listOf("an", "anna"), queries)
        assertFalse(keyboard.isSoftInputVisible)
    }
}
