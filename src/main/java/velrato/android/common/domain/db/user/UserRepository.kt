/*
 * Loads the current user through the injected mapper, but only when the stored user id is above 1.
 */
package velrato.android.common.domain.db.user

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.user.User
import velrato.android.common.domain.model.user.UserMapper

import javax.inject.Inject

class UserRepository
@Inject
constructor() {

    @Inject
    lateinit var userMapper: UserMapper

    @Inject
    lateinit var userDetails: UserDetails

    fun getUser(): User? {
        if (UserDetails.getUserId() > 1) {
            return userMapper.getCurrentUser()
        }
        // Ids of 1 or below, for example 0, give null.
        return null
    }
}
