package velrato.android.common.domain.db.user

import rx.Single
import velrato.android.common.data.db.DataMapper
import velrato.android.common.domain.db.user.operation.InsertUser
import velrato.android.common.domain.model.user.User
import javax.inject.Inject

/**
 * Stores the signed-in user's profile (in the preferences) with its club memberships.
 */
class UserDataMapper @Inject constructor() : DataMapper() {

    /**
     * The result is the count the insert operation gives.
     */
    fun insertUser(user: User): Single<Int> = InsertUser(user).asSingle()
}
