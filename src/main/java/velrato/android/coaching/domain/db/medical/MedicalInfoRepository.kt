/*
 * Reads medical_info rows from the local database and turns each cursor row into a MedicalInfo
 * through the injected mapper. Per-client lookups share one private query builder. It scopes rows
 * to the currently selected client, filters by MedicalInfoType and hides deleted rows.
 * Single-value lookups add limit(1) and take firstOrNull, so an empty result gives null. The
 * remaining queries ignore the selected client and select rows by guid or by their dirty and
 * deleted flags. Every public method is a suspend function that switches to Dispatchers.IO before
 * it touches the database.
 */
package velrato.android.coaching.domain.db.medical

import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfo
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoMapper
import velrato.android.coaching.domain.model.medicalinfo.MedicalInfoType
import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.extensions.mapCursor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.inject.Inject

class MedicalInfoRepository @Inject constructor() : Repository<MedicalInfo>() {

    /**
     * Both dependencies are field-injected lateinit properties, so calling any query before
     * injection has run throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var medicalInfoMapper: MedicalInfoMapper

    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    // Non-deleted rows of the given type that belong to the selected client, by local or remote member id.
    private fun createQueryBuilder(medicalInfoType: MedicalInfoType): SqlQueryBuilder {
        // Both selected ids are read on every call and written into the SQL text. A row matches
        // when either its local or its server member id equals the client selected at that moment,
        // so changing the selection in coachClientRepository changes what later calls return.
        val where = "(local_member_id = ${coachClientRepository.localSelectedMemberId} OR member_id = ${coachClientRepository.selectedMemberId})"

        return SqlQueryBuilder()
            .from("medical_info")
            .where(where)
            .and("type")
            .equalTo(medicalInfoType)
            .and("deleted")
            .equalTo(0)
    }

    /**
     * List lookups keep every matching row and return an empty list when the client has none of
     * that type.
     */
    suspend fun findChronicDiseasesForSelectedClient(): List<MedicalInfo> {
        return withContext(Dispatchers.IO) {
            val query = createQueryBuilder(MedicalInfoType.DISEASE).build()
            SelectDatabaseOperation(query).execute().mapCursor(medicalInfoMapper)
        }
    }

    suspend fun findMandatoryIntakeForSelectedClient(): MedicalInfo? {
        return withContext(Dispatchers.IO) {
            val queryBuilder = createQueryBuilder(MedicalInfoType.MANDATORY_INTAKE).apply {
                // Ordering by timestamp_edit descending before limit(1) makes the result the most
                // recently edited intake row.
                orderBy("timestamp_edit DESC")
                limit(1)
            }

            SelectDatabaseOperation(queryBuilder.build()).execute().mapCursor(medicalInfoMapper).firstOrNull()
        }
    }

    suspend fun findChronicDiseaseDescriptionForSelectedClient(): MedicalInfo? {
        return withContext(Dispatchers.IO) {
            // No ordering is set here or in the other description and emergency-contact lookups,
            // so when several rows of one type exist, the database decides which single row
            // limit(1) keeps.
            val queryBuilder = createQueryBuilder(MedicalInfoType.DISEASE_EXTRA_INFO).limit(1)

            SelectDatabaseOperation(queryBuilder.build()).execute().mapCursor(medicalInfoMapper).firstOrNull()
        }
    }

    suspend fun findInjuriesForSelectedClient(): List<MedicalInfo> {
        return withContext(Dispatchers.IO) {
            SelectDatabaseOperation(createQueryBuilder(MedicalInfoType.INJURY).build()).execute().mapCursor(medicalInfoMapper)
        }
    }

    suspend fun findInjuriesDescriptionForSelectedClient(): MedicalInfo? {
        return withContext(Dispatchers.IO) {
            val queryBuilder = createQueryBuilder(MedicalInfoType.INJURY_EXTRA_INFO).limit(1)

            SelectDatabaseOperation(queryBuilder.build()).execute().mapCursor(medicalInfoMapper).firstOrNull()
        }
    }

    suspend fun findMainGoalForSelectedClient(): MedicalInfo? {
        return withContext(Dispatchers.IO) {
            // This picks the newest goal by creation time, so a later edit to an older goal does
            // not make it the result, unlike the intake lookup, which orders by edit time.
            val queryBuilder = createQueryBuilder(MedicalInfoType.MAIN_GOAL)
                    .orderBy("timestamp_created DESC")
                    .limit(1)

            SelectDatabaseOperation(queryBuilder.build()).execute().mapCursor(medicalInfoMapper).firstOrNull()
        }
    }

    suspend fun findMainGoalDescriptionForSelectedClient(): MedicalInfo? {
        return withContext(Dispatchers.IO) {
            val queryBuilder = createQueryBuilder(MedicalInfoType.MAIN_GOAL_EXTRA_INFO).limit(1)

            SelectDatabaseOperation(queryBuilder.build()).execute().mapCursor(medicalInfoMapper).firstOrNull()
        }
    }

    suspend fun findEmergencyContactForSelectedClient(): MedicalInfo? {
        return withContext(Dispatchers.IO) {
            val queryBuilder = createQueryBuilder(MedicalInfoType.EMERGENCY_CONTACT_NAME).limit(1)

            SelectDatabaseOperation(queryBuilder.build()).execute().mapCursor(medicalInfoMapper).firstOrNull()
        }
    }

    suspend fun findEmergencyContactPhoneForSelectedClient(): MedicalInfo? {
        return withContext(Dispatchers.IO) {
            val queryBuilder = createQueryBuilder(MedicalInfoType.EMERGENCY_PHONE_NUMBER).limit(1)

            SelectDatabaseOperation(queryBuilder.build()).execute().mapCursor(medicalInfoMapper).firstOrNull()
        }
    }

    suspend fun findByGuid(guid: String): MedicalInfo? {
        return withContext(Dispatchers.IO) {
            // Matches on guid alone, without the client scope or the deleted filter, so it can
            // return a row of any member, including one marked deleted.
            val queryBuilder = SqlQueryBuilder()
                    .from("medical_info")
                    .where("guid").equalTo(guid).limit(1)

            SelectDatabaseOperation(queryBuilder.build()).execute().mapCursor(medicalInfoMapper).firstOrNull()
        }
    }

    suspend fun findUpdated(): List<MedicalInfo> {
        return withContext(Dispatchers.IO) {
            // Selects rows with dirty = 1 and deleted = 0 across all members. findDeleted runs the
            // same query with deleted = 1, so together the two split dirty rows into live edits
            // and deletions.
            val queryBuilder = SqlQueryBuilder()
                    .from("medical_info")
                    .where("guid").distinct().and("dirty").equalTo(1)
                    .and("deleted").equalTo(0)

            SelectDatabaseOperation(queryBuilder.build()).execute().mapCursor(medicalInfoMapper)
        }
    }

    suspend fun findDeleted(): List<MedicalInfo> {
        return withContext(Dispatchers.IO) {
            val queryBuilder = SqlQueryBuilder()
                    .from("medical_info")
                    .where("guid").distinct()
                    .and("dirty").equalTo(1)
                    .and("deleted").equalTo(1)

            SelectDatabaseOperation(queryBuilder.build()).execute().mapCursor(medicalInfoMapper)
        }
    }

    /**
     * Live rows of every member that the server doesn't have yet (no guid).
     */
    suspend fun findUnsynced(): List<MedicalInfo> {
        // Rows whose guid is null are picked up here regardless of their dirty flag, and deleted
        // ones are left out.
        return withContext(Dispatchers.IO) {
            val queryBuilder = SqlQueryBuilder()
                    .from("medical_info")
                    .where("guid").isNull()
                    .and("deleted").equalTo(0)

            SelectDatabaseOperation(queryBuilder.build()).execute().mapCursor(medicalInfoMapper)
        }
    }
}
