/*
 * Draws the profile editor from the view model's state. Each row's tap goes to EditProfileAction
 * with its own code. Save and Retry go through EditProfileCallback, which closes the editor once
 * the server has stored the profile. dialogState picks which dialog is open, and showBottomSheet
 * shows the camera and gallery choices for the avatar or cover. The request code sent to the
 * camera or gallery comes from uploadImageFlow.
 */
package velrato.android.virtuagym.presentation.screen.profile.edit

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.virtuagym.presentation.screen.profile.model.EditProfileState
import velrato.android.virtuagym.presentation.screen.profile.model.EditProfileState.DialogState
import velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor
import velrato.android.virtuagym.pro.duplex.R

/**
 * The profile editor: the user's names (each changed in a dialog), the avatar and cover (camera or
 * gallery), the privacy settings, Save and Close.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EditProfileScreen(viewModel: EditProfileViewModel, interactor: FitnessImageInteractor, permissionRequester: PermissionRequester) {
    // Everything below is derived from this one state snapshot.
    val state = viewModel.collectState()
    val profile = state.profile
    val scope = rememberCoroutineScope()
    Column(Modifier.fillMaxSize().padding(16.dp)) {
        // The name rows show the current value; they show nothing while the profile has not
        // loaded.
        Row(stringResource(R.string.profile_name), profile?.name, EditProfileAction(viewModel, 2))
        Row(stringResource(R.string.profile_first_name), profile?.firstName, EditProfileAction(viewModel, 3))
        Row(stringResource(R.string.profile_last_name), profile?.lastName, EditProfileAction(viewModel, 4))
        // The avatar, cover and privacy rows pass no value, so they show only their label.
        Row(stringResource(R.string.profile_change_avatar), null, EditProfileAction(viewModel, 14))
        Row(stringResource(R.string.profile_change_cover), null, EditProfileAction(viewModel, 13))
        Row(stringResource(R.string.profile_privacy), null, EditProfileAction(viewModel, 6))
        // Save is disabled while the profile is null; save() would also return false then. The
        // callback launches in this composition's scope, so a save in flight is cancelled if the
        // screen leaves composition.
        Button(onClick = EditProfileCallback(viewModel, scope), enabled = profile != null, modifier = Modifier.padding(top = 16.dp)) {
            Text(stringResource(R.string.profile_save))
        }
        TextButton(onClick = { EditProfileAction(viewModel, 16).invoke() }) { Text(stringResource(R.string.profile_close)) }
    }
    when (state.dialogState) {
        DialogState.CHANGE_USER_NAME, DialogState.CHANGE_FIRST_NAME, DialogState.CHANGE_LAST_NAME -> {
            // Keyed on dialogState, so switching from one name dialog to another refills the
            // field. For example, with firstName "Ann", opening CHANGE_FIRST_NAME starts the field
            // at "Ann". A null profile or a null name starts it at "".
            val text = remember(state.dialogState) {
                mutableStateOf(
                    when (state.dialogState) {
                        DialogState.CHANGE_FIRST_NAME -> profile?.firstName
                        DialogState.CHANGE_LAST_NAME -> profile?.lastName
                        else -> profile?.name
                    }.orEmpty()
                )
            }
            // OK passes the text to changeName, which trims it, writes it to the field that
            // matches the open dialog and sets dialogState to NONE. Cancel and dismissal leave the
            // profile unchanged.
            AlertDialog(
                onDismissRequest = { EditProfileAction(viewModel, 1).invoke() },
                confirmButton = { TextButton(onClick = { viewModel.changeName(text.value) }) { Text(stringResource(android.R.string.ok)) } },
                dismissButton = { TextButton(onClick = { EditProfileAction(viewModel, 1).invoke() }) { Text(stringResource(android.R.string.cancel)) } },
                text = { OutlinedTextField(value = text.value, onValueChange = { text.value = it }) }
            )
        }
        DialogState.PERMISSION_DENIED -> AlertDialog(
            onDismissRequest = { EditProfileAction(viewModel, 8).invoke() },
            confirmButton = { TextButton(onClick = { EditProfileAction(viewModel, 8).invoke() }) { Text(stringResource(android.R.string.ok)) } },
            text = { Text(stringResource(R.string.community_camera_permission_denied)) }
        )
        // Retry runs the same callback as Save. Success finishes the activity with RESULT_OK, and
        // another failure keeps this dialog open.
        DialogState.SAVE_FAILED -> AlertDialog(
            onDismissRequest = { EditProfileAction(viewModel, 1).invoke() },
            confirmButton = { TextButton(onClick = EditProfileCallback(viewModel, scope)) { Text(stringResource(R.string.profile_retry)) } },
            dismissButton = { TextButton(onClick = { EditProfileAction(viewModel, 0).invoke() }) { Text(stringResource(android.R.string.cancel)) } },
            text = { Text(stringResource(R.string.profile_save_failed)) }
        )
        DialogState.NONE -> Unit
    }
    // The sheet is drawn only while showBottomSheet is true. Both buttons run code 5, the same
    // action as dismissing the sheet, right after starting the picker.
    if (state.showBottomSheet) {
        ModalBottomSheet(onDismissRequest = { EditProfileAction(viewModel, 5).invoke() }) {
            // openCamera also receives the action with code 7 as a callback, alongside the
            // permission requester.
            TextButton(onClick = {
                interactor.openCamera(viewModel.activity, permissionRequester, { EditProfileAction(viewModel, 7).invoke() }, requestCode(state))
                EditProfileAction(viewModel, 5).invoke()
            }) { Text(stringResource(R.string.profile_take_picture)) }
            TextButton(onClick = {
                interactor.openGallery(viewModel.activity, requestCode(state))
                EditProfileAction(viewModel, 5).invoke()
            }) { Text(stringResource(R.string.profile_pick_picture)) }
        }
    }
}

/**
 * This private Row replaces Compose's Row by name everywhere in this file. Its onClick returns
 * Any?, so both lambdas and EditProfileAction instances fit.
 */
@Composable
private fun Row(label: String, value: String?, onClick: () -> Any?) {
    // clickable comes before padding, so taps in the vertical padding also count.
    Column(Modifier.fillMaxWidth().clickable { onClick() }.padding(vertical = 12.dp)) {
        Text(label)
        value?.let { Text(it) }
    }
}

/** The request under which the editor gets the avatar or the cover picture. */
private fun requestCode(state: EditProfileState) =
    if (state.uploadImageFlow == EditProfileState.UploadImageFlow.COVER) REQUEST_COVER_PICTURE else REQUEST_AVATAR_PICTURE

/**
 * requestCode returns 45 only when uploadImageFlow is COVER. AVATAR and null, the initial state,
 * both give 44. Both codes differ from the profile screen's 47 and 48.
 */
const val REQUEST_AVATAR_PICTURE = 44
const val REQUEST_COVER_PICTURE = 45
