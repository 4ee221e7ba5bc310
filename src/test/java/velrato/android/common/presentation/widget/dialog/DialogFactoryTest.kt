/*
 * Exercises DialogFactory with an activity that Robolectric builds: a prompt dialog made from
 * title and message string resources, and a message dialog. Each test shows its dialog and reads
 * the title and message through Robolectric's dialog shadow. It then clicks buttons fetched with
 * getButton and idles the main looper, so click handling that was posted as messages runs before
 * the assertions read the result.
 */
package velrato.android.common.presentation.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.virtuagym.pro.duplex.R

@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class DialogFactoryTest {

    /**
     * setup() takes the activity through create, start and resume, so the factory gets a running
     * activity to show its dialogs in.
     */
    private val factory = DialogFactory(Robolectric.buildActivity(Activity::class.java).setup().get())

    @Test
    fun `a prompt hands each button to its listener under the button text given`() {
        // Records which listener method ran, in order.
        val clicks = mutableListOf<String>()
        val dialog = factory.createPromptDialog(R.string.dialog_workout_confirm_delete_title, R.string.dialog_workout_confirm_delete_message)
        // Set after the factory returns and before show(); the assertion below checks that the
        // shown positive button carries this text and not a default.
        dialog.positiveButtonText = "Yes"
        dialog.listener = object : OkCancelDialog.Listener {
            override fun onOkClicked(dialog: Dialog?) { clicks += "ok" }
            override fun onCancelClicked(dialog: Dialog?) { clicks += "cancel" }
        }
        dialog.show()

        assertEquals("Delete workout?", shadowOf(dialog).title)
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Shown again so that the negative button is clicked on a showing dialog, whatever the
        // positive click did to it.
        dialog.show()
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Runs any click handling posted to the main looper; after that the list holds "ok" then
        // "cancel", in click order.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("ok", "cancel"), clicks)
    }

    @Test
    fun `a message dialog takes the message first and the title second, and OK closes it`() {
        // The first resource becomes the message and the second the title, as the two assertions
        // below show.
        val dialog = factory.createMessageDialog(R.string.edit_club_workout_restriction, R.string.edit_not_available)
        dialog.show()

        assertEquals("Editing not available", shadowOf(dialog).title)
        assertEquals(
            "Workouts of your club cannot be edited. Duplicate the workout to make your own copy.",
            shadowOf(dialog).message,
        )
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Lets the dismissal that OK triggers take effect before isShowing is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
    }
}
