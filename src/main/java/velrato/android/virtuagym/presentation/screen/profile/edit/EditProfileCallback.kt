package velrato.android.virtuagym.presentation.screen.profile.edit

import android.app.Activity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The editor's Save: stores the profile and, once stored, closes the editor with RESULT_OK.
 */
class EditProfileCallback(private val viewModel: EditProfileViewModel, private val scope: CoroutineScope) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // On failure save() has already opened the failure dialog, so the editor stays open
            // for a retry.
            if (viewModel.save()) {
                viewModel.activity.setResult(Activity.RESULT_OK)
                viewModel.activity.finish()
            }
        }
    }
}
