package velrato.android.common.domain.api.user.requester

import rx.Single
import velrato.android.common.domain.model.user.User

/**
 * Asks the server for the signed-in user's profile.
 */
interface IUserRequester {
    /**
     * A failure to get the profile arrives as the Single's error.
     */
    fun requestUser(): Single<User>
}
