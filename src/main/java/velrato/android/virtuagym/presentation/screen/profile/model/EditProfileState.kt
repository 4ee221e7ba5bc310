package velrato.android.virtuagym.presentation.screen.profile.model

import velrato.android.common.domain.api.userprofile.jsonmodel.UserProfileJsonModel

/**
 * What the profile editor shows: the user's profile as edited so far, the open dialog, the open
 * picture sheet and whether the avatar or the cover is being changed.
 */
data class EditProfileState(
    val profile: UserProfileJsonModel? = null,
    val dialogState: DialogState = DialogState.NONE,
    val bottomSheetState: BottomSheetState = BottomSheetState.NONE,
    val showBottomSheet: Boolean = false,
    val uploadImageFlow: UploadImageFlow? = null
) {
    /**
     * Only the three name dialogs tell changeName which field to set. The others leave the profile
     * unchanged.
     */
    enum class DialogState { NONE, CHANGE_USER_NAME, CHANGE_FIRST_NAME, CHANGE_LAST_NAME, PERMISSION_DENIED, SAVE_FAILED }

    enum class BottomSheetState { NONE, CHANGE_AVATAR, CHANGE_COVER }

    /**
     * A null flow is treated as AVATAR when the picture's request code is chosen.
     */
    enum class UploadImageFlow { AVATAR, COVER }
}
