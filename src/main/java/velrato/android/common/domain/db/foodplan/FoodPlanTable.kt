package velrato.android.common.domain.db.foodplan

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable

/**
 * The user's food plans.
 */
class FoodPlanTable : DatabaseTable {

    override fun createTable(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE $tableName (_id INTEGER PRIMARY KEY AUTOINCREMENT, plan_id INTEGER, protein REAL, carbs REAL, fat REAL, dirty INTEGER DEFAULT 0)")
    }

    companion object {
        const val tableName = "food_plan"
    }
}
