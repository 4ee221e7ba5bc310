/*
 * Packs several unrelated callbacks into one function object: the integer type picks a branch, and
 * the four untyped slots are cast to what that branch expects. Branch 0 handles a permission
 * result, 1 builds an access request from a string, and 3 filters a user-name input into
 * text-field state. Every other type attaches a lifecycle observer and returns a disposable. A
 * slot of the wrong type fails with a ClassCastException only when invoke runs.
 */
package velrato.android.common.data.image

import android.content.Context
import android.text.SpannableStringBuilder
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import androidx.core.app.ActivityCompat
import androidx.lifecycle.LifecycleOwner
import androidx.work.WorkInfo
import velrato.android.common.domain.api.access.AccessRequester
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.common.presentation.permission.PermissionResult
import velrato.android.common.presentation.widget.edittext.CustomInputFilter
import velrato.android.virtuagym.presentation.screen.settings.screen.account.AccountLifecycleObserver
import velrato.android.virtuagym.presentation.screen.settings.screen.account.SettingsAccountDisposable
import velrato.android.virtuagym.presentation.screen.settings.screen.account.SettingsAccountViewModel
import velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor
import velrato.android.virtuagym.pro.duplex.R

// Shared function object; the meaning of the stored values depends on the type.
@Suppress("UNCHECKED_CAST")
class MultiStepFunction : (Any?) -> Any? {

    /**
     * Fixed at construction; type decides how first to fourth are read, so callers must pass them
     * in the order the chosen branch casts them.
     */
    val type: Int
    val first: Any?
    val second: Any?
    val third: Any?
    val fourth: Any?

    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, type: Int) {
        this.type = type
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    override fun invoke(value: Any?): Any? {
        when (type) {
            0 -> {
                val permissionResult = value as PermissionResult
                val granted = permissionResult.isGranted
                val finish = fourth as () -> Unit
                val activity = second as AppCompatActivity
                // When the permission is granted, the image request proceeds. When it is denied
                // and the system would show no rationale, finish runs. A denial that still allows
                // a rationale does nothing.
                if (granted) {
                    (first as FitnessImageInteractor).requestImage(activity, third as PermissionRequester, finish, 39)
                } else if (!permissionResult.isGranted && !ActivityCompat.shouldShowRequestPermissionRationale(
                        activity,
                        permissionResult.permissions.first() as String
                    )
                ) {
                    finish.invoke()
                }
                return Unit
            }
            1 -> {
                // The invoked value becomes the last argument, and the slots supply the other
                // four.
                val text = value as String
                return AccessRequester.createAccessRequest(
                    first as String,
                    second as String,
                    third as Boolean,
                    fourth as AccessRequester,
                    text
                )
            }
            3 -> {
                val text = value as String
                val filter = first as CustomInputFilter
                // Keep only the characters the filter accepts, at most 35 of them
                val builder = StringBuilder()
                // Example: with a 40-letter name that the filter accepts in full, 35 letters are
                // kept, the result differs from the input, and the error message is shown.
                for (character in text) {
                    val filtered = filter.filter(character.toString(), 0, 1, SpannableStringBuilder(), 0, 0)
                    // Per Android InputFilter rules, a null result means the character is
                    // accepted unchanged.
                    if (filtered == null) {
                        // The cap is checked only for accepted characters, so rejected ones after
                        // the limit are skipped without ending the loop.
                        if (builder.length >= 35) {
                            break
                        }
                        builder.append(character)
                    }
                }
                val filteredText = builder.toString()
                // Any rejected or cut character triggers the message, and the text field gets the
                // filtered text either way.
                if (filteredText != text) {
                    val message = (third as Context).getString(R.string.validate_enter_user_name)
                    (second as (String) -> Unit).invoke(message)
                }
                (fourth as MutableState<TextFieldValue>).value = TextFieldValue(filteredText)
                return Unit
            }
            else -> {
                // Reached for type 2 and for any value other than 0, 1 and 3.
                val observer = AccountLifecycleObserver(
                    second as SettingsAccountViewModel,
                    third as MutableState<Boolean>,
                    fourth as MutableState<Boolean>
                )
                val owner = first as LifecycleOwner
                owner.lifecycle.addObserver(observer)
                return SettingsAccountDisposable(owner, observer)
            }
        }
    }
}
