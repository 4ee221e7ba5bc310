package velrato.android.virtuagym.presentation.screen.profile.model

import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.socialupdate.jsonmodel.SocialUpdateJsonModel
import velrato.android.common.domain.model.userprofile.UserProfile
import velrato.android.features.achievements.domain.model.achievement.Achievement

/**
 * What the user profile screen shows: whose profile it is, the profile as the server answered,
 * the viewer's relation to the member, the pages of the pager with what they list, and the open
 * bottom sheet (with the stat or achievement it details).
 */
data class UserProfileState(
    val userId: Int = 0,
    val isOwnProfile: Boolean = false,
    val isFollowing: Boolean = false,
    val hasFriendConnection: Boolean = false,
    val userProfile: UserProfile? = null,
    val userProfileResult: ApiResult<UserProfile> = ApiResult.Loading,
    val pages: List<UserProfileViewModel.Page> = emptyList(),
    val stats: List<ProfileStat> = emptyList(),
    val achievements: List<Achievement> = emptyList(),
    val posts: List<SocialUpdateJsonModel> = emptyList(),
    val notificationCount: Int = 0,
    val currentPage: UserProfileViewModel.Page? = null,
    val bottomSheetType: UserProfileViewModel.BottomSheetType = UserProfileViewModel.BottomSheetType.NONE,
    val showBottomSheet: Boolean = false,
    val isRefreshing: Boolean = false,
    val showPlaceholderAvatar: Boolean = false,
    val isSelectCoverImageEnabled: Boolean = false,
    val isBlocked: Boolean = false,
    val canViewPrivateContent: Boolean = false,
    val isLoaded: Boolean = false,
    val isClubMember: Boolean = false,
    val clubName: String? = null,
    val selectedStat: ProfileStat? = null,
    val selectedAchievement: Achievement? = null,
    val dialogType: UserProfileViewModel.DialogType? = null,
    val clubContact: List<String> = emptyList()
)
