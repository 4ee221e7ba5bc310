/*
 * Opens EditProfileActivity with a profile named Anna served for user 7, and loads it with a
 * blocking call. EditProfileAction and EditProfileCallback are built from the view model and
 * invoked directly. After each call the tests check the dialog, bottom-sheet or upload-flow state,
 * the requests the server received, or the intent the activity started. To make saving fail, one
 * test stops the server before saving.
 */
package velrato.android.virtuagym.presentation.screen.profile

import android.app.Activity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.putOnServer
import velrato.android.signedInServer
import velrato.android.virtuagym.presentation.screen.profile.edit.EditProfileAction
import velrato.android.virtuagym.presentation.screen.profile.edit.EditProfileActivity
import velrato.android.virtuagym.presentation.screen.profile.edit.EditProfileCallback
import velrato.android.virtuagym.presentation.screen.profile.model.EditProfileState.BottomSheetState
import velrato.android.virtuagym.presentation.screen.profile.model.EditProfileState.DialogState
import velrato.android.virtuagym.presentation.screen.profile.model.EditProfileState.UploadImageFlow
import velrato.android.virtuagym.presentation.screen.settings.FitnessSettingsActivity
import velrato.stubs.server.StandInServer

/**
 * The profile editor changes the user's names in dialogs and stores them on the server; its
 * picture sheets open for the avatar or the cover, and the privacy row opens the privacy settings.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class EditProfileActivityTest {

    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = signedInServer()
    }

    @After
    fun stopServer() {
        // One test stops the server itself.
        runCatching { server.stop() }
    }

    private fun open(): EditProfileActivity {
        server.putOnServer("v1/user/profile/7", """{"name": "Anna"}""")
        // The profile is registered on the server before the activity is built. runBlocking then
        // waits for load, so the profile is in the state when the tests first read it.
        return Robolectric.buildActivity(EditProfileActivity::class.java).setup().get().also { runBlocking { it.viewModel.load() } }
    }

    @Test
    fun theNamesChangedAreStoredAndTheEditorCloses() {
        val activity = open()
        val viewModel = activity.viewModel
        assertEquals("Anna", viewModel.state.value.profile!!.name)

        EditProfileAction(viewModel, 3).invoke()
        assertEquals(DialogState.CHANGE_FIRST_NAME, viewModel.state.value.dialogState)
        // The name is passed with surrounding spaces, while the PUT body must carry "Anna-Lena"
        // without them, so the change is expected to trim it.
        viewModel.changeName(" Anna-Lena ")
        assertEquals(DialogState.NONE, viewModel.state.value.dialogState)

        // runBlocking passes its own CoroutineScope as this to the callback; afterwards the
        // activity must have sent the PUT, set RESULT_OK and be finishing.
        runBlocking { EditProfileCallback(viewModel, this).invoke() }
        // received holds the requests the server saw; the check matches method, path and the
        // first_name field in the JSON body.
        assertTrue(server.received.any { it.method == "PUT" && it.path == "v1/user/profile/7" && it.body.contains("\"first_name\":\"Anna-Lena\"") })
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aFailedSaveShowsItsDialogAndCancelGivesItUp() {
        val viewModel = open().viewModel
        // With the server stopped, save returns false and the SAVE_FAILED dialog is shown.
        server.stop()
        assertFalse(runBlocking { viewModel.save() })
        assertEquals(DialogState.SAVE_FAILED, viewModel.state.value.dialogState)
        EditProfileAction(viewModel, 0).invoke()
        // After this action no save is left pending on syncController, and the dialog is cleared.
        assertNull(viewModel.syncController.pending)
        assertEquals(DialogState.NONE, viewModel.state.value.dialogState)
    }

    @Test
    fun thePictureSheetsAndThePrivacySettingsOpen() {
        val activity = open()
        val viewModel = activity.viewModel
        EditProfileAction(viewModel, 13).invoke()
        // After this action the cover is the upload target and its change sheet is open.
        assertEquals(UploadImageFlow.COVER, viewModel.state.value.uploadImageFlow)
        assertEquals(BottomSheetState.CHANGE_COVER, viewModel.state.value.bottomSheetState)
        EditProfileAction(viewModel, 5).invoke()
        // The next action hides the sheet but keeps COVER as the upload flow.
        assertFalse(viewModel.state.value.showBottomSheet)
        assertEquals(UploadImageFlow.COVER, viewModel.state.value.uploadImageFlow)

        EditProfileAction(viewModel, 6).invoke()
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(FitnessSettingsActivity::class.java.name, settings.component!!.className)
        // The privacy row opens FitnessSettingsActivity with the settings/privacy route as an
        // extra.
        assertEquals("settings/privacy", settings.getStringExtra("extra_route"))
    }
}
