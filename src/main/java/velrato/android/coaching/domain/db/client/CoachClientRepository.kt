package velrato.android.coaching.domain.db.client

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.client.CoachClientMapper
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.extensions.mapCursor
import javax.inject.Inject

/**
 * Reads the coach's clients from the coach_client table, and which of them is selected (kept in
 * the "selected_coach_client.*" preferences). The selected client is read once and kept until
 * [clear].
 */
class CoachClientRepository @Inject constructor() : Repository<CoachClient>() {

    @Inject
    lateinit var coachClientMapper: CoachClientMapper

    /**
     * Filled by the first getSelectedClient call that finds a row, and kept until clear. A later
     * change to the "selected_coach_client.*" preferences is not seen before then.
     */
    private var selectedClient: CoachClient? = null

    /** The selected client's local id, 0 when none is selected. */
    val localSelectedMemberId: Long
        get() = VelratoAppBase.prefs.getInt("selected_coach_client.local_member_id", 0).toLong()

    /** The selected client's member id on the server, null while the server doesn't have it. */
    val selectedMemberId: Long?
        get() = VelratoAppBase.prefs.getInt("selected_coach_client.member_id", 0).toLong().takeIf { it > 0 }

    fun selectedClientClubId(): Long = VelratoAppBase.prefs.getInt("selected_coach_client.club_id", 0).toLong()

    /**
     * When nothing is selected (local id 0), this gives null without a query. A null result is not
     * cached, so the next call looks again.
     */
    suspend fun getSelectedClient(): CoachClient? =
        selectedClient ?: localSelectedMemberId.takeIf { it > 0 }?.let { findById(it) }?.also { selectedClient = it }

    /** Forgets the selected client read before, so the next read sees the stored one. */
    fun clear() {
        selectedClient = null
    }

    /** The client with the given local id. */
    suspend fun findById(localMemberId: Long): CoachClient? = find(SqlQueryBuilder().from("coach_client").where("_id").equalTo(localMemberId)).firstOrNull()

    /**
     * member_id stays null for clients the server doesn't have yet, so those are never found here.
     */
    suspend fun findByMemberId(memberId: Long): CoachClient? = find(SqlQueryBuilder().from("coach_client").where("member_id").equalTo(memberId)).firstOrNull()

    /** The clients made on this phone that the server doesn't have yet. */
    suspend fun findUnsent(): List<CoachClient> = find(SqlQueryBuilder().from("coach_client").where("member_id").isNull())

    /**
     * A page of the clients whose name holds [searchQuery] (all of them for an empty one), by first
     * and last name.
     */
    suspend fun findClients(searchQuery: String, limit: Int, offset: Int): List<CoachClient> {
        val query = SqlQueryBuilder().from("coach_client")
        if (searchQuery.isNotBlank()) {
            // ifnull keeps the concatenation from turning NULL when one name part is missing,
            // since || with NULL gives NULL in SQLite. The trimmed query is wrapped in % to match
            // anywhere: "ann" matches "Joanne Smith".
            query.where("(ifnull(firstname, '') || ' ' || ifnull(lastname, ''))").compare("LIKE", "%${searchQuery.trim()}%")
        }
        // OFFSET must follow LIMIT in SQLite, so it goes last. For example, limit 20 with offset
        // 40 gives the third page.
        return find(query.orderBy("firstname COLLATE NOCASE", "lastname COLLATE NOCASE").limit(limit).appendRaw(" OFFSET $offset"))
    }

    /**
     * The query runs on the IO dispatcher, so callers may call this from the main thread.
     */
    private suspend fun find(query: SqlQueryBuilder): List<CoachClient> = withContext(Dispatchers.IO) {
        SelectDatabaseOperation(query.build()).execute().mapCursor(coachClientMapper)
    }
}
