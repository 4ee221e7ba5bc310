/*
 * Runs the app's database operations against the SQLite database that TestDatabase opens under
 * Robolectric, then checks the rows directly with queries or the mappers. Each operation gets its
 * mapper assigned before execute, which is called in runBlocking. Most tests compare the Int that
 * execute returns with the number of rows touched.
 */
package velrato.android.common.data.db

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionEquipmentRepository
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.activity_core.domain.db.plandefinition.operation.UpdatePlanDefinition
import velrato.android.coaching.domain.db.note.operation.DeleteAllNonDirtyNotesForMember
import velrato.android.common.data.db.operation.AsyncDatabaseOperation
import velrato.android.common.domain.db.bodymetric.BodyMetricTable
import velrato.android.common.domain.db.clubmember.ClubMemberTable
import velrato.android.common.domain.db.clubmember.operation.InsertClubMembers
import velrato.android.common.domain.model.club.member.ClubMember
import velrato.android.common.domain.model.club.member.ClubMemberMapper
import velrato.android.common.domain.model.group.Group
import velrato.android.common.domain.model.group.GroupMapper
import velrato.android.features.progress.domain.db.bodymetric.operation.DeleteAllBodyMetric
import velrato.android.virtuagym.domain.db.group.operation.ReplaceGroups

@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class DatabaseOperationsTest {

    /**
     * Opened before each test through TestDatabase, which installs the component factory first, so
     * the direct queries here see the same database the operations use.
     */
    private lateinit var db: SQLiteDatabase

    @Before
    fun openDatabase() {
        db = TestDatabase.open()
    }

    private fun count(table: String) = db.rawQuery("SELECT COUNT(*) FROM $table", null).use { it.moveToFirst(); it.getInt(0) }

    /**
     * Groups built here differ only in name, so two of them land on the same row in the replace
     * test.
     */
    private fun group(name: String) = Group(7, name, null, "en", true, true, false, 3, true, false, 1L, null, null, false, listOf("4", "5"))

    @Test
    fun insertedClubMembersReadBackThroughTheMapper() {
        val member = ClubMember(11, 2, 3, 4, "Ann", null, true)
        val operation = InsertClubMembers(listOf(member))
        operation.mapper = ClubMemberMapper()

        runBlocking { operation.execute() }

        val stored = db.query(ClubMemberTable.NAME, null, null, null, null, null, null).use {
            it.moveToFirst()
            // Reading the row back through the same mapper and comparing it with the original
            // checks the round trip.
            ClubMemberMapper().fromCursor(it)
        }
        assertEquals(member, stored)
    }

    @Test
    fun replacingAGroupOverwritesTheRowWithTheSameId() {
        val first = ReplaceGroups(listOf(group("Old"))).apply { mapper = GroupMapper() }
        val second = ReplaceGroups(listOf(group("New"))).apply { mapper = GroupMapper() }

        // Each replace reports one row, and the count afterwards shows that the second replace
        // overwrote the first instead of adding a row.
        assertEquals(1, runBlocking { first.execute() } )
        assertEquals(1, runBlocking { second.execute() })

        val stored = db.rawQuery("SELECT * FROM fitgroup", null).use { it.moveToFirst(); GroupMapper().fromCursor(it) }
        assertEquals(1, count("fitgroup"))
        assertEquals(group("New"), stored)
    }

    @Test
    fun deleteAllRemovesEveryBodyMetricRow() {
        repeat(2) { i ->
            db.insert(BodyMetricTable.tableName, null, ContentValues().apply {
                put(BodyMetricTable.typeColumn, "weight"); put(BodyMetricTable.valueColumn, 70f + i)
                // The second row is already flagged deleted, so the delete below is shown to
                // remove flagged rows as well.
                put(BodyMetricTable.modifiedColumn, 1); put(BodyMetricTable.timestampColumn, 1); put(BodyMetricTable.deletedColumn, i)
            })
        }

        assertEquals(2, runBlocking { DeleteAllBodyMetric().execute() })
        assertEquals(0, count(BodyMetricTable.tableName))
    }

    @Test
    fun aFailingItemRollsBackTheWholeListTransaction() {
        // computeItem inserts each name into club and fails the check on the second item, after
        // the first insert has already run.
        val operation = object : AsyncDatabaseListTransaction<String>(listOf("Kept", "Fails")) {
            override fun computeItem(item: String): Int {
                check(item != "Fails")
                return if (database.insert("club", null, ContentValues().apply { put("name", item) }) > 0) 1 else 0
            }
        }

        // The failure is swallowed so the row count can be checked afterwards.
        runCatching { runBlocking { operation.execute() } }

        // Zero rows: the insert of the first item was undone along with the rest of the
        // transaction.
        assertEquals(0, count("club"))
    }

    @Test
    fun equipmentOfAPlanComesFromItsLiveTemplateActivities() {
        fun definition(id: Long, equipment: String, keys: String) = db.insert(ActivityDefinitionTable.TABLE, null, ContentValues().apply {
            put(ActivityDefinitionTable.ID, id); put(ActivityDefinitionTable.EQUIPMENT, equipment); put(ActivityDefinitionTable.EQUIPMENT_KEYS, keys)
        })
        fun activity(definitionId: Long, planInstance: Long?, deleted: Int) = db.insert(ActivityTable.TABLE, null, ContentValues().apply {
            put(ActivityTable.ACTIVITY_DEFINITION_ID, definitionId); put(ActivityTable.PLAN_DEFINITION_LOCAL_ID, 5)
            put(ActivityTable.PLAN_INSTANCE_ID, planInstance); put(ActivityTable.DELETED, deleted)
        })
        definition(1, "Mat, Bench", "mat,bench"); definition(2, "Rope", "rope"); definition(3, "Bike", "bike")
        // All three activities belong to plan definition 5, but the second has a plan instance and
        // the third is deleted, so only the first one's equipment should count.
        activity(1, null, 0); activity(2, 9, 0); activity(3, null, 1)

        val result = runBlocking { PlanDefinitionEquipmentRepository().getEquipmentAsync(5) }

        // The comma-separated equipment is split, trimmed and sorted, so "Mat, Bench" yields Bench
        // then Mat, and the keys come in the same order.
        assertEquals(listOf("Bench", "Mat"), result.equipment)
        assertEquals(listOf("bench", "mat"), result.equipmentKeys)
    }

    @Test
    fun updatingAPlanDefinitionChangesOnlyTheSelectedRow() {
        val ids = (1..2).map { db.insert(PlanDefinitionTable.TABLE, null, ContentValues().apply { put(PlanDefinitionTable.DIRTY, 1) }) }
        val values = ContentValues().apply { put(PlanDefinitionTable.REMOTE_ID, 99); put(PlanDefinitionTable.DIRTY, 0) }

        val changed = runBlocking {
            // The selection and arguments come from the operation's helpers and match only the
            // first row's local id.
            UpdatePlanDefinition(values, AsyncDatabaseOperation.buildEntityIdSelection(PlanDefinitionTable.LOCAL_ID, ids[0]), AsyncDatabaseOperation.longArgs(ids[0])).execute()
        }

        assertEquals(1, changed)
        val rows = db.rawQuery("SELECT ${PlanDefinitionTable.REMOTE_ID}, ${PlanDefinitionTable.DIRTY} FROM ${PlanDefinitionTable.TABLE} ORDER BY _id", null).use {
            generateSequence { if (it.moveToNext()) it.getString(0) to it.getInt(1) else null }.toList()
        }
        // The second row keeps a null remote id and stays dirty, so the update touched only the
        // selected row.
        assertEquals(listOf<Pair<String?, Int>>("99" to 0, null to 1), rows)
    }

    @Test
    fun deletingAMembersNotesKeepsTheDirtyOnesAndOtherMembers() {
        fun note(localMemberId: Long?, memberId: Long?, dirty: Int) = db.insert("member_note", null, ContentValues().apply {
            put("local_member_id", localMemberId); put("member_id", memberId); put("dirty", dirty)
        })
        // The first and third notes match the two member arguments and are clean. The dirty note
        // and the note of another member stay, so 2 rows are deleted and 2 remain.
        note(1, null, 0); note(1, null, 1); note(null, 2, 0); note(3, 4, 0)

        assertEquals(2, runBlocking { DeleteAllNonDirtyNotesForMember(1, 2).execute() })
        assertEquals(2, count("member_note"))
    }
}
