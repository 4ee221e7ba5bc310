/*
 * Shows a modal sheet with one row per entry of `tabList`: an icon tinted with `primaryColor` and
 * a label. A tap on a row starts hiding the sheet and then acts on the option at once.
 * `TAKE_PICTURE` calls `onLaunchCamera`, `PICK_FROM_GALLERY` opens the gallery under `requestCode`
 * and then calls `onLaunchFromGallery`, and any other option only hides the sheet. Dismissing the
 * sheet also calls `onLaunchFromGallery`, so in the community screen both ways end by clearing the
 * sheet state.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view

import android.app.Activity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import velrato.android.common.data.image.SelectImageOptions
import velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor

/**
 * A sheet offering where a picture comes from: taking one ([onLaunchCamera]) or picking one from
 * the gallery, whose result the screen gets under [requestCode].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UploadImageBottomSheetContent(
    fitnessImageInteractor: FitnessImageInteractor,
    tabList: List<SelectImageOptions>,
    sheetState: SheetState,
    onLaunchCamera: () -> Unit,
    onLaunchFromGallery: () -> Unit,
    activity: Activity,
    primaryColor: Color,
    requestCode: Int,
    coroutineScope: CoroutineScope,
) {
    ModalBottomSheet(onDismissRequest = onLaunchFromGallery, sheetState = sheetState) {
        tabList.forEach { option ->
            Row(
                modifier = Modifier.fillMaxWidth().clickable {
                    // `hide` is launched and not awaited, so the option's action runs while the
                    // sheet is still animating out.
                    coroutineScope.launch { sheetState.hide() }
                    when (option) {
                        SelectImageOptions.TAKE_PICTURE -> onLaunchCamera()
                        SelectImageOptions.PICK_FROM_GALLERY -> {
                            // The gallery is opened before the callback, so the pick is already
                            // under way when the caller clears its sheet state.
                            fitnessImageInteractor.openGallery(activity, requestCode)
                            onLaunchFromGallery()
                        }
                        else -> Unit
                    }
                }.padding(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon has no content description; the text beside it names the option.
                Icon(painterResource(option.optionImageResId), contentDescription = null, tint = primaryColor)
                Text(stringResource(option.optionNameResId), modifier = Modifier.padding(start = 16.dp))
            }
        }
    }
}
