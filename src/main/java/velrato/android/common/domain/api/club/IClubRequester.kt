package velrato.android.common.domain.api.club

import rx.Single
import velrato.android.common.domain.model.club.Club

/**
 * Asks the server for the clubs of the signed-in user.
 */
interface IClubRequester {
    /**
     * Implemented by ClubRequesterRepository, which fails the single on an error status.
     */
    fun requestClubs(): Single<List<Club>>
}
