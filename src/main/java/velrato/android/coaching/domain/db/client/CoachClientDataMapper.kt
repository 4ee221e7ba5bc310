package velrato.android.coaching.domain.db.client

import velrato.android.coaching.domain.db.client.operation.ReplaceCoachClients
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.client.CoachClientMapper
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.DataMapper
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject

/**
 * Writes the coach's clients to the local database, and which client is selected to the
 * "selected_coach_client.*" preferences that the rest of the app reads.
 */
class CoachClientDataMapper @Inject constructor() : DataMapper() {

    @Inject
    lateinit var coachClientMapper: CoachClientMapper

    /** Stores the clients as the server sent them; see [ReplaceCoachClients]. */
    suspend fun replaceAll(clients: List<CoachClient>): Int = ReplaceCoachClients(clients, coachClientMapper).execute()

    /** Stores one client's changes at once, on the calling thread. */
    fun save(client: CoachClient): Int = ReplaceCoachClients(listOf(client), coachClientMapper).compute()

    /** Deletes every stored client. */
    suspend fun deleteAll(): Int = deleteAllRows("coach_client")

    /** Makes [client] the selected client. */
    fun select(client: CoachClient) {
        val prefs = VelratoAppBase.prefs
        // Ids are stored as Int via toInt, with a null id stored as 0, so readers must take 0 as
        // no id.
        prefs.putInt((client.localMemberId ?: 0).toInt(), "selected_coach_client.local_member_id")
        prefs.putInt((client.memberId ?: 0).toInt(), "selected_coach_client.member_id")
        prefs.putInt((client.userId ?: 0).toInt(), "selected_coach_client.user_id")
        // clubId is never null here, so no 0 fallback is needed.
        prefs.putInt(client.clubId.toInt(), "selected_coach_client.club_id")
        prefs.putString("selected_coach_client.first_name", client.firstName)
        prefs.putString("selected_coach_client.picture", client.avatar)
        // Only the gender's initial is stored, or null when there is no gender.
        prefs.putString("selected_coach_client.gender", client.gender?.initial)
        // Written as "dd-MM-yyyy", not the JSON's "yyyy-MM-dd". Locale.ENGLISH keeps the format
        // fixed whatever the device locale. For example, 3 March 1990 becomes "03-03-1990". A null
        // birthDate stores null.
        prefs.putString("selected_coach_client.birthday", client.birthDate?.let { SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(it) })
    }
}
