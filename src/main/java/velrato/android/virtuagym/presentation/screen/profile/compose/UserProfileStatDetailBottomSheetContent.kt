/*
 * Shows the title of the profile stat that was tapped and the caller's [text] under it, with a
 * Close button. Close first hides the sheet and then calls onDismiss.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import velrato.android.virtuagym.presentation.screen.profile.model.ProfileStat
import velrato.android.virtuagym.pro.duplex.R

/** The detail of a profile stat tapped: which total it is and its [text]; Close hides the sheet. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UserProfileStatDetailBottomSheetContent(modifier: Modifier, stat: ProfileStat, text: String, sheetState: SheetState, onDismiss: () -> Unit) {
    // The hide animation is a suspend call, so it needs a scope that lives as long as this
    // content. If the content leaves composition, the scope is cancelled along with any running
    // hide.
    val scope = rememberCoroutineScope()
    Column(modifier.fillMaxWidth().padding(16.dp)) {
        // The when covers every ProfileStat subtype with no else branch. A new subtype will not
        // compile until it has a title here.
        Text(
            stringResource(
                when (stat) {
                    is ProfileStat.Calories -> R.string.profile_stat_title_calories
                    is ProfileStat.Distance -> R.string.profile_stat_title_distance
                    is ProfileStat.Duration -> R.string.profile_stat_title_duration
                }
            )
        )
        // Only the title depends on the stat; the value line is whatever the caller formatted.
        Text(text)
        // invokeOnCompletion runs onDismiss after hide() ends, whether it finished or was
        // cancelled. The caller can therefore clear its sheet state only after the animation, not
        // while it is still running.
        TextButton(onClick = { scope.launch { sheetState.hide() }.invokeOnCompletion { onDismiss() } }) {
            Text(stringResource(R.string.profile_close))
        }
    }
}
