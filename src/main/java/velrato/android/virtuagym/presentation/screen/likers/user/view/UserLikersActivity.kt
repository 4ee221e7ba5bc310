package velrato.android.virtuagym.presentation.screen.likers.user.view

import velrato.android.virtuagym.presentation.screen.followers.view.UserFollowersActivity
import velrato.android.virtuagym.pro.duplex.R

/** The members who liked posts of the member given as "extra_remote_group_id". */
class UserLikersActivity : UserFollowersActivity() {
    /**
     * Reuses the followers screen with the "likers" list and its own title.
     */
    override val list = "likers"
    override val titleResId = R.string.profile_likers
}
