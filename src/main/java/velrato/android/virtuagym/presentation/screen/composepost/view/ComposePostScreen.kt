/*
 * Builds the post composer from the view model's state. The outer composable lays out the text
 * field, the attached pictures, the add-picture and Post buttons and a failure note, and it shows
 * the picture-source sheet while the state's showOptions flag is set. Choosing a source hides the
 * sheet, then opens the camera or the gallery under REQUEST_POST_PICTURE. Removing a picture
 * writes a copy of the state without it back to the view model.
 */
package velrato.android.virtuagym.presentation.screen.composepost.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import velrato.android.common.data.image.SelectImageOptions
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor
import velrato.android.virtuagym.pro.duplex.R

/**
 * The post composer: the text, the pictures attached (each removable), a picture from the camera
 * or the gallery, and Post ([ComposePostLaunchAction]).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ComposePostScreen(viewModel: ComposePostViewModel, imageLoader: ImageLoader, interactor: FitnessImageInteractor, permissionRequester: PermissionRequester) {
    // Each change to the state recomposes the screen, so the rows and flags below always match it.
    val state = viewModel.collectState()
    val scope = rememberCoroutineScope()
    val focusRequester = remember { FocusRequester() }
    Column(Modifier.fillMaxSize().padding(16.dp)) {
        // Resolves to the two-argument overload below, which draws only the text field.
        ComposePostScreen(viewModel, focusRequester)
        Row {
            state.attachments.forEachIndexed { index, uri ->
                Column(Modifier.padding(end = 8.dp)) {
                    AsyncImage(model = uri, contentDescription = null, modifier = Modifier.size(64.dp))
                    // Removal is by position, so with [a, b, c] a tap on the second picture leaves
                    // [a, c], even when the same uri was attached twice.
                    TextButton(onClick = { viewModel.updateState(state.copy(attachments = state.attachments.filterIndexed { i, _ -> i != index })) }) {
                        Text(stringResource(R.string.compose_post_remove))
                    }
                }
            }
        }
        TextButton(onClick = { viewModel.showOptions(true) }) { Text(stringResource(R.string.compose_post_add_picture)) }
        // A new action object is created on each recomposition and bound with the current scope
        // and view model.
        Button(onClick = ComposePostLaunchAction(scope, viewModel)::invoke) { Text(stringResource(R.string.compose_post_post)) }
        if (state.postFailed) Text(stringResource(R.string.compose_post_failed), color = Color.Red)
    }
    // The sheet stays visible for as long as the flag is set, and both dismissing and choosing
    // clear it.
    if (state.showOptions) {
        ComposePostOptionBottomSheetContent(
            listOf(SelectImageOptions.TAKE_PICTURE, SelectImageOptions.PICK_FROM_GALLERY),
            rememberModalBottomSheetState(), colorResource(R.color.accent), { viewModel.showOptions(false) }
        ) { option ->
            viewModel.showOptions(false)
            // When the activity is a ComposePostActivity the camera's return value is kept on it;
            // otherwise that value is dropped.
            if (option == SelectImageOptions.TAKE_PICTURE) {
                (viewModel.activity as? ComposePostActivity)?.photoCapture =
                    interactor.openCamera(viewModel.activity, permissionRequester, { }, REQUEST_POST_PICTURE)
            } else {
                // The gallery call returns nothing to keep, so the picked image arrives only
                // through the activity's result for this request.
                interactor.openGallery(viewModel.activity, REQUEST_POST_PICTURE)
            }
        }
    }
}

/** The post's text, focused when the composer opens. */
@Composable
fun ComposePostScreen(viewModel: ComposePostViewModel, focusRequester: FocusRequester) {
    // Collects the state separately, so typing recomposes this field on its own.
    val state = viewModel.collectState()
    OutlinedTextField(
        value = state.text, onValueChange = viewModel::onTextChanged,
        placeholder = { Text(stringResource(R.string.compose_post_hint)) },
        modifier = Modifier.fillMaxWidth().focusRequester(focusRequester)
    )
    // Keyed on the requester, so focus is asked for once when the composer opens; runCatching
    // absorbs the exception requestFocus throws when the requester is not yet attached.
    LaunchedEffect(focusRequester) { runCatching { focusRequester.requestFocus() } }
}

/** The request under which the composer gets a picture for the post. */
const val REQUEST_POST_PICTURE = 46
