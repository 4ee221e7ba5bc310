/*
 * Runs the user sync as an Rx Single whose work starts only on subscription: SyncUser requests the
 * user, hands it to SyncUserZipFunction, which stores it through the user data mapper, and reports
 * the end to the sync's subscriber. Each subscription runs the request and the store again.
 */
package velrato.android.common.domain.sync.task.user

import rx.Single
import rx.SingleSubscriber
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.remoteconfig.FirebaseRemoteConfigInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.user.requester.IUserRequester
import velrato.android.common.domain.cleaner.Cleaner
import velrato.android.common.domain.db.club.ClubDataMapper
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.db.user.UserDataMapper
import velrato.android.common.domain.db.user.UserRepository
import velrato.android.common.domain.model.user.User
import velrato.android.common.domain.multiclub.SwitchClub
import velrato.android.common.domain.sync.OnSuccessLogTime
import velrato.android.common.domain.sync.OnSyncError
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.logging.Logger
import javax.inject.Inject

/**
 * Downloads the signed-in user's profile and stores it: the profile's values, the clubs it
 * belongs to (the primary one chosen) and its club memberships.
 */
class UserSyncTask @Inject constructor() : SyncTask() {

    /**
     * SyncUser fetches the user through this requester, so it must be injected before the first
     * subscription.
     */
    @Inject lateinit var userRequester: IUserRequester
    @Inject lateinit var userRepository: UserRepository
    /**
     * SyncUserZipFunction stores the fetched user through this mapper.
     */
    @Inject lateinit var userDataMapper: UserDataMapper
    @Inject lateinit var cleaner: Cleaner
    @Inject lateinit var clubRepository: ClubRepository
    @Inject lateinit var clubDataMapper: ClubDataMapper
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var analyticsInteractor: AnalyticsInteractor
    @Inject lateinit var firebaseRemoteConfigInteractor: FirebaseRemoteConfigInteractor
    @Inject lateinit var switchClub: SwitchClub

    /** The force flag is not read: the profile is downloaded whole every time. */
    override fun sync(force: Boolean): Single<Number> {
        // Logged when sync() is called, which can be before any subscription or without one.
        Logger.log("Run user sync task")
        return Single.create(SyncUser())
    }

    inner class SyncUser : Single.OnSubscribe<Number> {

        override fun call(singleSubscriber: SingleSubscriber<in Number>) {
            // An error from the request or from the store reaches OnSyncError, since flatMap
            // passes both on; both handlers are given the sync's subscriber.
            userRequester.requestUser()
                .flatMap { user -> SyncUserZipFunction().syncUser(user) }
                .subscribe(OnSuccessLogTime<Any>(singleSubscriber, "user sync task finished"), OnSyncError(singleSubscriber))
        }

        inner class SyncUserZipFunction {
            /**
             * The store's Single<Int> is what the flatMap continues with.
             */
            fun syncUser(user: User): Single<Int> = userDataMapper.insertUser(user)
        }
    }
}
