/*
 * Stores food plans, check-in barcodes, food portions and food definitions in the app's database
 * under Robolectric and reads them back through their mappers or raw queries. The food plan test
 * follows two inserted plans to either receiving a server id or being cleaned. The portion test
 * shows a built-in gram portion placed ahead of the stored ones, and the definition test shows an
 * update guarded by the stored edit time.
 */
package velrato.android.common.domain.db

import android.database.sqlite.SQLiteDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.PrefsTestApp
import velrato.android.common.data.barcode.BarcodeType
import velrato.android.common.data.db.TestDatabase
import velrato.android.common.domain.db.checkinbarcode.CheckInBarcodeTable
import velrato.android.common.domain.db.checkinbarcode.operation.InsertCheckInBarcodes
import velrato.android.common.domain.db.fooddefinition.FoodDefinitionRepository
import velrato.android.common.domain.db.foodportion.FoodPortionRepository
import velrato.android.common.domain.db.foodplan.FoodPlanTable
import velrato.android.common.domain.db.foodplan.operation.CleanFoodPlan
import velrato.android.common.domain.db.foodplan.operation.InsertFoodPlans
import velrato.android.common.domain.db.foodplan.operation.SetRemoteId
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcode
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcodeMapper
import velrato.android.common.domain.model.foodplan.FoodPlan
import velrato.android.common.domain.model.foodplan.FoodPlanMapper
import velrato.android.common.domain.model.foodportion.FoodPortion
import velrato.android.common.domain.model.foodportion.FoodPortionMapper
import android.content.ContentValues
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.db.fooddefinition.operation.InsertOrUpdateFoodDefinitions
import velrato.android.common.domain.model.fooddefinition.FoodDefinition

@RunWith(RobolectricTestRunner::class)
@Config(application = PrefsTestApp::class)
class FoodAndCheckInStorageTest {

    private lateinit var db: SQLiteDatabase

    @Before
    fun openDatabase() {
        db = TestDatabase.open()
    }

    /**
     * Plans come back in insertion order, so the destructuring below pairs them with the list that
     * was inserted.
     */
    private fun storedPlans() = db.rawQuery("SELECT * FROM ${FoodPlanTable.tableName} ORDER BY _id", null)
        .use { c -> generateSequence { if (c.moveToNext()) FoodPlanMapper().fromCursor(c) else null }.toList() }

    @Test
    fun aSentFoodPlanKeepsTheServersIdAndARefusedOneIsNoLongerDirty() {
        val plans = listOf(FoodPlan(null, null, 120f, 250f, 60f, true), FoodPlan(null, null, -1f, 0f, 0f, true))
        runBlocking { InsertFoodPlans(plans).apply { mapper = FoodPlanMapper() }.execute() }
        val (sent, refused) = storedPlans()

        assertEquals(1, runBlocking { SetRemoteId(sent, 99).execute() })
        assertEquals(1, runBlocking { CleanFoodPlan(refused).execute() })

        // Each row differs from its earlier state only in what its operation changed: the first
        // gains remote id 99, and both stop being dirty.
        assertEquals(listOf(sent.copy(remoteId = 99, dirty = false), refused.copy(dirty = false)), storedPlans())
    }

    @Test
    fun checkInBarcodesReadBackAsStored() {
        // One barcode lacks the last field and one has it, in two barcode types, so both the type
        // and the null must survive the round trip.
        val barcodes = listOf(CheckInBarcode(4006381333931, "Gym card", BarcodeType.EAN_13, null), CheckInBarcode(17, "Class", BarcodeType.QR_CODE, "e-3"))

        assertEquals(2, runBlocking { InsertCheckInBarcodes(barcodes).apply { mapper = CheckInBarcodeMapper() }.execute() })

        val stored = db.rawQuery("SELECT * FROM ${CheckInBarcodeTable.tableName} ORDER BY _id", null)
            .use { c -> generateSequence { if (c.moveToNext()) CheckInBarcodeMapper().fromCursor(c) else null }.toList() }
        assertEquals(barcodes, stored)
    }

    @Test
    fun aFoodsPortionsStartWithGramsThenItsStoredPortions() {
        fun portion(food: Long, name: String) = db.insert("food_portion", null, ContentValues().apply {
            put("portion_id", 5); put("portion_name", name); put("portion_amount", 1); put("portion_weight", 30.0)
            put("portion_unit", "g"); put("portion_default", 0); put("local_food_id", food)
        })
        // Food 9 gets two portions around one for food 10, so the lookup must filter by food and
        // keep insertion order.
        portion(9, "Slice"); portion(10, "Cup"); portion(9, "Loaf")
        val repository = FoodDefinitionRepository().apply { foodPortionRepository = FoodPortionRepository().apply { mapper = FoodPortionMapper() } }

        val portions = runBlocking { repository.findPortionsByLocalIdAsync(9) }

        // A built-in gram portion with the default id comes first, ahead of the stored ones.
        assertEquals(listOf("gram / ml", "Slice", "Loaf"), portions.map { it.name })
        assertEquals(FoodPortion.DEFAULT_PORTION_ID, portions[0].portionId)
        assertEquals(9L, portions[2].localFoodId)
    }

    @Test
    fun aFoodStoredAgainUnderItsServerIdUpdatesItsRowUnlessTheStoredOneIsAsNew() = runBlocking {
        // Stores one definition with the same first argument each time; with the flag on, the
        // existing row is meant to change only when the new edit time is newer.
        suspend fun store(name: String, edited: Timestamp, updateIfNewer: Boolean) = InsertOrUpdateFoodDefinitions(mutableListOf(
            FoodDefinition("f-1", null, name, null, null, null, null, 52f, emptyList(), true, true, false, 0, edited, null, null, null, false, null, null, null, null)
        ), updateIfNewer).execute()
        fun names() = db.rawQuery("SELECT name FROM food_definition", null).use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }

        store("Apple", Timestamp.fromSeconds(100), false)
        // Same edit time with the check on: the stored row is as new, so it keeps its name.
        store("Old apple", Timestamp.fromSeconds(100), true)
        assertEquals(listOf("Apple"), names())

        // An edit time a minute ahead is newer, so the name changes and the table still holds one
        // row.
        store("Green apple", Timestamp.fromSeconds(Timestamp.now().getSeconds() + 60), true)
        assertEquals(listOf("Green apple"), names())
    }
}
