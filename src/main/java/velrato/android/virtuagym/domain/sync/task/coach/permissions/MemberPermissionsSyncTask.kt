/*
 * Downloads the current member's permissions and stores their names as a string set in app
 * preferences. The suspend download is reached two ways. The sync method wraps it in an Rx Single
 * that blocks the subscribing thread with runBlocking and then emits 0. The syncAsync method calls
 * it directly from a coroutine and logs a debug line.
 */
package velrato.android.virtuagym.domain.sync.task.coach.permissions

import velrato.android.coaching.domain.api.clubmember.permission.requester.MemberPermissionsRequester
import velrato.android.coaching.domain.db.permission.MemberPermissionPrefsDataMapper
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.task.SyncTask
import velrato.android.logging.Logger
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import rx.Single

class MemberPermissionsSyncTask @Inject constructor() : SyncTask() {

    @Inject
    lateinit var memberPermissionsRequester: MemberPermissionsRequester

    @Inject
    lateinit var memberPermissionPrefsDataMapper: MemberPermissionPrefsDataMapper

    suspend fun downloadMemberPermissions() {
        val userId = UserDetails.getUserId()
        // Falls back to 0 when no member id has been stored.
        val memberId = VelratoAppBase.prefs.preferences.getLong("member.member_id", 0L)

        val permissions = memberPermissionsRequester.get(userId, memberId)
        // Fails when the mapper was not injected, before anything is stored.
        memberPermissionPrefsDataMapper
        // Only names are kept, so duplicate names collapse into one entry and any other permission
        // data is dropped.
        val permissionsSet = permissions.map { it.name }.toSet()

        // Stored under member.permissions. An empty response yields an empty set.
        VelratoAppBase.prefs.putStringSet("member.permissions", permissionsSet)
    }

    override fun sync(shouldLogSyncTime: Boolean): Single<Number> {
        return Single.create { subscriber ->
            runBlocking {
                downloadMemberPermissions()
            }
            // Emits 0 only after the download has completed.
            subscriber.onSuccess(0)
        }
    }

    suspend fun syncAsync() {
        downloadMemberPermissions()
        Logger.debug("member permissions sync task finished")
    }
}
