package velrato.android.common.domain.db.club

import rx.Single
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.DataMapper
import velrato.android.common.domain.db.club.operation.ReplaceClubs
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.club.ClubMapper
import velrato.android.common.domain.prefs.IClubPrefsDataMapper
import javax.inject.Inject

/**
 * Stores the user's clubs; the primary one is also kept in the preferences.
 */
class ClubDataMapper @Inject constructor() : DataMapper() {

    /**
     * Receives the chosen primary club after each replace.
     */
    @Inject lateinit var clubPrefsDataMapper: IClubPrefsDataMapper

    /**
     * Gives the same clubs once they are stored, for the next step to store their parts. The stored
     * primary club stays primary while it is among them, else the first one becomes it (as the user
     * sync chooses it).
     */
    fun replaceClubs(clubs: List<Club>): Single<List<Club>> = ReplaceClubs(clubs, ClubMapper()).asSingle().map { _ ->
        (clubs.firstOrNull { it.id == VelratoAppBase.prefs.primaryClubId } ?: clubs.firstOrNull())?.let { clubPrefsDataMapper.saveClub(it) }
        // An empty list saves no club, so the stored primary club stays; e.g. with stored id 7,
        // clubs 3 and 7 keep 7, while clubs 3 and 5 make 3 primary.
        clubs
    }

    /** Deletes every stored row of the clubs; gives the number deleted. */
    suspend fun deleteAll(): Int = deleteAllRows("club")
}
