/*
 * Tests DeletePlanDefinitionsByLocalId against a fresh database. A plan definition row and two
 * activities pointing at it are inserted directly with ContentValues. The deletion then runs with
 * a PlanDefinition model carrying the same local id, and table counts show which rows remain.
 */
package velrato.android.activity_core.domain.db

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
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.activity_core.domain.db.plandefinition.operation.DeletePlanDefinitionsByLocalId
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.model.plandefinition.Privacy
import velrato.android.common.data.db.TestDatabase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal

@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class PlanStorageTest {

    private lateinit var db: SQLiteDatabase

    @Before
    fun openDatabase() {
        db = TestDatabase.open()
    }

    /**
     * The first argument is the local id the deletion works from, and it is the only value the
     * test varies.
     */
    private fun plan(localId: Long) = PlanDefinition(
        localId, 40, "Legs", Timestamp.now(), 0, null, "", Difficulty.NOVICE, 0, Goal(1, "lose_weight", "Lose weight", true),
        Privacy.MYSELF, null, null, listOf(""), false, 1, false, 1, true, false, true, false, null, true, false, emptyList()
    )

    /**
     * Every activity row refers to plan definition local id 3. The test treats a null
     * planInstanceId as a template activity and a non-null one as a logged one.
     */
    private fun activity(planInstanceId: Long?) = db.insert(ActivityTable.TABLE, null, ContentValues().apply {
        put(ActivityTable.PLAN_DEFINITION_LOCAL_ID, 3); put(ActivityTable.PLAN_INSTANCE_ID, planInstanceId)
    })

    /**
     * Returns the row count of the given table; the single-row COUNT result is read after
     * moveToFirst.
     */
    private fun count(table: String) = db.rawQuery("SELECT COUNT(*) FROM $table", null).use { it.moveToFirst(); it.getInt(0) }

    @Test
    fun deletingAPlanDefinitionRemovesItsTemplateActivitiesButKeepsLoggedOnes() {
        // The plan definition row is written with local id 3 and remote id 40, matching the model
        // built by plan(3).
        db.insert(PlanDefinitionTable.TABLE, null, ContentValues().apply { put(PlanDefinitionTable.LOCAL_ID, 3); put(PlanDefinitionTable.REMOTE_ID, 40) })
        activity(planInstanceId = null)
        activity(planInstanceId = 8)

        // The deletion is expected to report 1, one plan definition removed; runBlocking wraps
        // execute.
        assertEquals(1, runBlocking { DeletePlanDefinitionsByLocalId(listOf(plan(3))).execute() })

        assertEquals(0, count(PlanDefinitionTable.TABLE))
        // One of the two activity rows remains; by the test's expectation it is the one logged
        // with plan instance 8.
        assertEquals(1, count(ActivityTable.TABLE))
    }
}
