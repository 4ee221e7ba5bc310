package velrato.android.virtuagym.presentation.screen.profile.edit

import android.app.Activity
import kotlinx.coroutines.flow.MutableStateFlow
import velrato.android.common.domain.api.userprofile.client.UserProfileApiClient
import velrato.android.common.domain.api.userprofile.jsonmodel.UserProfileJsonModel
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.profile.model.EditProfileState
import velrato.android.virtuagym.presentation.screen.profile.model.EditProfileState.DialogState

/**
 * The profile editor of user [userId]: loads the profile, edits its names in dialogs, and stores it
 * on the server; a failed store shows a dialog and is kept until it is stored or given up.
 */
class EditProfileViewModel(
    @JvmField val activity: Activity,
    @JvmField val navigator: Navigator,
    private val userProfileApiClient: UserProfileApiClient,
    private val userId: Int
) : BaseViewModel<EditProfileState>(MutableStateFlow(EditProfileState())) {

    /** The profile waiting to be stored on the server. */
    class SyncController {
        /**
         * Set before each store and cleared once it is stored or given up. While it is non-null, a
         * failed store waits for a retry.
         */
        var pending: UserProfileJsonModel? = null
            private set

        fun startSync(profile: UserProfileJsonModel) {
            pending = profile
        }

        /** Gives up the profile that failed to be stored. */
        fun resetSync() {
            pending = null
        }
    }

    @JvmField
    val syncController = SyncController()

    suspend fun load() {
        // A thrown call, a missing body or a missing result leaves profile null with no error
        // shown, so Save stays disabled.
        runCatching { userProfileApiClient.getUserProfile(userId).body()?.result }.getOrNull()?.let { updateState(state.value.copy(profile = it)) }
    }

    fun showDialog(dialogState: DialogState) = updateState(state.value.copy(dialogState = dialogState))

    fun dismissDialog() = updateState(state.value.copy(dialogState = DialogState.NONE))

    fun showBottomSheet(bottomSheetState: EditProfileState.BottomSheetState) =
        updateState(state.value.copy(bottomSheetState = bottomSheetState, showBottomSheet = true))

    fun setUploadImageFlow(flow: EditProfileState.UploadImageFlow) = updateState(state.value.copy(uploadImageFlow = flow))

    /** Sets the name the open dialog edits to [value] and closes the dialog. */
    fun changeName(value: String) {
        val profile = state.value.profile ?: return
        // Surrounding spaces are dropped, so a blank entry becomes an empty name.
        val name = value.trim()
        // With no name dialog open the profile is unchanged, but the dialog state is still reset
        // to NONE.
        val edited = when (state.value.dialogState) {
            DialogState.CHANGE_USER_NAME -> profile.copy(name = name)
            DialogState.CHANGE_FIRST_NAME -> profile.copy(firstName = name)
            DialogState.CHANGE_LAST_NAME -> profile.copy(lastName = name)
            else -> profile
        }
        updateState(state.value.copy(profile = edited, dialogState = DialogState.NONE))
    }

    /** Stores the edited profile on the server; true when it was stored, else the failure dialog shows. */
    suspend fun save(): Boolean {
        val profile = state.value.profile ?: return false
        // Recorded before the call, so the profile stays pending if the store fails or throws.
        syncController.startSync(profile)
        // A thrown exception counts as a failed store, just like an unsuccessful response.
        val stored = runCatching { userProfileApiClient.updateUserProfile(userId, profile).isSuccessful }.getOrDefault(false)
        if (stored) syncController.resetSync() else showDialog(DialogState.SAVE_FAILED)
        return stored
    }

    /** Leaving the editor: a profile that failed to be stored is given up. */
    fun onClose() {
        syncController.resetSync()
    }
}
