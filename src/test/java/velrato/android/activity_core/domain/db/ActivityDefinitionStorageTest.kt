/*
 * Tests that downloaded activity definitions pass through InsertActivityDefinitionsListTransaction
 * into a fresh database and come back intact through the mapper's cursor reading. Each test opens
 * the database in @Before and inserts JSON models through the insert helper. It then reads rows
 * back with raw SQL, using stored for definitions and instructions for the instruction table.
 */
package velrato.android.activity_core.domain.db

import android.database.sqlite.SQLiteDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.activity_core.domain.api.activitydefinition.jsonmodel.ActivityDefinitionJsonModel
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.activity_core.domain.db.activitydefinition.operation.InsertActivityDefinitionsListTransaction
import velrato.android.activity_core.domain.db.activityinstruction.ActivityInstructionTable
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper
import velrato.android.activity_core.domain.model.activitydefinition.TimeBasedType
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.common.data.db.TestDatabase
import velrato.android.common.domain.model.difficulty.Difficulty

@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class ActivityDefinitionStorageTest {

    private lateinit var db: SQLiteDatabase
    /**
     * One mapper serves both directions: it turns JSON models into definitions for the transaction
     * and turns cursor rows back into definitions.
     */
    private val mapper = ActivityDefinitionMapper()

    @Before
    fun openDatabase() {
        db = TestDatabase.open()
    }

    /**
     * The mapper converts the JSON models and is set on the transaction before execute runs.
     * execute is wrapped in runBlocking, and its return value is what insert returns.
     */
    private fun insert(vararg models: ActivityDefinitionJsonModel) = runBlocking {
        InsertActivityDefinitionsListTransaction(mapper.fromJsonModels(models.toList()))
            .apply { activityDefinitionMapper = mapper }
            .execute()
    }

    /**
     * Looks up one row by id with a bound argument, then maps the cursor's current row back
     * through the same mapper.
     */
    private fun stored(id: Long) = db.rawQuery("SELECT * FROM ${ActivityDefinitionTable.TABLE} WHERE id = ?", arrayOf("$id"))
        .use { it.moveToFirst(); mapper.fromCursor(it) }

    /**
     * Collects the instruction column of every row, stopping when moveToNext returns false. With
     * no ORDER BY, the order is whatever SQLite returns.
     */
    private fun instructions() = db.rawQuery("SELECT ${ActivityInstructionTable.INSTRUCTION} FROM ${ActivityInstructionTable.TABLE}", null)
        .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }

    @Test
    fun downloadedDefinitionsAreStoredWithTheirInstructionsAndReadBack() {
        val pushUp = ActivityDefinitionJsonModel(
            id = 7, name = "Push-up  (wide)", type = 2, difficulty = 3, equipment_keys = listOf("mat", "bench"),
            reps = listOf(12, 10, 8), time_based = true, category = "strength", met = 3.5f,
            instructions = listOf("Hands wide", "Lower slowly", "Push up")
        )
        // Only id, name and type are given here, so every other field goes through the model's
        // defaults on the way into the database.
        val run = ActivityDefinitionJsonModel(id = 8, name = "Run", type = 1)

        // Two definitions inserted, so execute is expected to report 2, the number stored.
        assertEquals(2, insert(pushUp, run))

        val definition = stored(7)
        // The stored search name drops the hyphen and parentheses and collapses the double space:
        // "Push-up  (wide)" becomes "Pushup wide".
        assertEquals("Pushup wide", definition.searchName.value)
        // Numeric codes are expected back as enums: type 2 as STRENGTH here, and difficulty 3 as
        // ADVANCED on the next line.
        assertEquals(Type.STRENGTH, definition.type)
        assertEquals(Difficulty.ADVANCED, definition.difficulty)
        assertEquals(listOf("mat", "bench"), definition.equipmentKeys)
        assertEquals(listOf(12, 10, 8), definition.reps)
        // time_based = true is expected back as TimeBasedType.TIME.
        assertEquals(TimeBasedType.TIME, definition.timeBasedType)
        assertEquals(3.5f, definition.met)
        // The run was given type 1 and nothing else, and is expected to read back as cardio.
        assertEquals(true, stored(8).isCardio())
        // Only pushUp has instructions, so the instruction table should hold exactly its three
        // lines.
        assertEquals(listOf("Hands wide", "Lower slowly", "Push up"), instructions())
    }

    @Test
    fun storingADefinitionAgainReplacesItsRowAndInstructions() {
        // The same id 7 is stored twice with different names and instructions.
        insert(ActivityDefinitionJsonModel(id = 7, name = "Squat", instructions = listOf("Old")))
        insert(ActivityDefinitionJsonModel(id = 7, name = "Deep squat", instructions = listOf("New")))

        // The second insert replaces the row's name instead of failing on the repeated id.
        assertEquals("Deep squat", stored(7).name)
        // Only "New" remains: the old instruction rows were removed rather than kept alongside the
        // new ones.
        assertEquals(listOf("New"), instructions())
    }
}
