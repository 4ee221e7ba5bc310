package velrato.android.virtuagym.presentation.screen.following.view

import velrato.android.virtuagym.presentation.screen.followers.view.UserFollowersActivity
import velrato.android.virtuagym.pro.duplex.R

/** The members whom the member given as "extra_remote_group_id" follows. */
class UserFollowingsActivity : UserFollowersActivity() {
    /**
     * The same screen, reading the server's "following" list instead of "followers".
     */
    override val list = "following"
    override val titleResId = R.string.profile_following
}
