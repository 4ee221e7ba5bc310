package velrato.android.common.domain.api.userprofile.response

import velrato.android.common.domain.api.userprofile.jsonmodel.UserProfileJsonModel
import velrato.android.common.domain.api.socialupdate.jsonmodel.SocialUpdateJsonModel
import velrato.android.networking.api.response.GetResponseWithListResult

/** One member's profile. */
class UserProfileGetResponse(val result: UserProfileJsonModel?)

/** A list of members (followers, followed members, likers). */
data class UserProfilesGetResponse(override val result: List<UserProfileJsonModel>?) : GetResponseWithListResult<UserProfileJsonModel>()

/** A member's social updates (posts or activity updates). */
data class SocialUpdatesGetResponse(override val result: List<SocialUpdateJsonModel>?) : GetResponseWithListResult<SocialUpdateJsonModel>()
