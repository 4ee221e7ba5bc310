/*
 * Reads member notes from member_note for the client selected in CoachClientRepository, and
 * separately reads every dirty note. findCount and findForSelectedClient both start from
 * buildBaseQuery, so a count and its pages share one filter. Each query runs through
 * SelectDatabaseOperation, and mapCursor turns the rows into MemberNote objects; only findUnSynced
 * switches to the IO dispatcher.
 */
package velrato.android.coaching.domain.db.note

import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.model.note.MemberNote
import velrato.android.coaching.domain.model.note.MemberNoteMapper
import velrato.android.coaching.domain.model.note.MemberNoteType
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.extensions.mapCursor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.inject.Inject

class MemberNoteRepository @Inject constructor() {
    @Inject
    lateinit var memberNoteMapper: MemberNoteMapper

    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    fun buildBaseQuery(type: MemberNoteType?): SqlQueryBuilder {
        // Notes of the selected client, matched by either its local or its remote member id
        val convertIds: String =
            "(local_member_id = ${coachClientRepository.localSelectedMemberId}" +
                " OR member_id = ${coachClientRepository.selectedMemberId})"

        return SqlQueryBuilder().apply {
            from("member_note")
            where(convertIds + " AND deleted = 0")
            // A null type adds no note_type filter, so notes of every type match.
            type?.let {
                and("note_type")
                equalTo(it.getTechnicalValue())
            }
        }
    }

    suspend fun findCount(type: MemberNoteType?): Int {
        val cursor = SelectDatabaseOperation(
            buildBaseQuery(type).build(),
        ).execute()
        // Counts by mapping every matching row rather than with COUNT.
        return cursor.mapCursor(memberNoteMapper).size
    }

    suspend fun findForSelectedClient(type: MemberNoteType?, limit: Int, offset: Int): List<MemberNote> {
        val query = buildBaseQuery(type).apply {
            orderBy(
                "timestamp DESC",
            )
            limit(limit)
            // OFFSET must follow LIMIT; limit 20 with offset 40 gives the third page of 20, newest
            // first.
            appendRaw(" OFFSET $offset")
        }
        val cursor = SelectDatabaseOperation(query.build()).execute()
        return cursor.mapCursor(memberNoteMapper)
    }

    /**
     * Matches on _id alone, so deleted notes and other clients' notes are returned too; null when
     * no row matches.
     */
    suspend fun findByLocalId(localId: Long): MemberNote? =
        SelectDatabaseOperation(SqlQueryBuilder().from("member_note").where("_id").equalTo(localId).build()).execute().mapCursor(memberNoteMapper).firstOrNull()

    suspend fun findUnSynced(): List<MemberNote> {
        return withContext(Dispatchers.IO) {
            val queryBuilder = SqlQueryBuilder().apply {
                // There is no client or deleted filter, so this returns dirty notes of all
                // clients, deleted ones included.
                from("member_note")
                where("dirty")
                equalTo(1)
            }
            val cursor = SelectDatabaseOperation(queryBuilder.build()).execute()
            cursor.mapCursor(memberNoteMapper)
        }
    }
}
