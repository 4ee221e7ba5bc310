/*
 * Creates the food_plan table and names its columns.
 */
package velrato.android.common.domain.db.foodplan

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable

/**
 * The user's food plans.
 */
class FoodPlanTable : DatabaseTable {

    override fun createTable(db: SQLiteDatabase) {
        // SQLite assigns _id; plan_id holds the server's id; dirty defaults to 0, and SetRemoteId
        // and CleanFoodPlan set it back to 0.
        db.execSQL("CREATE TABLE $tableName ($LOCAL_ID INTEGER PRIMARY KEY AUTOINCREMENT, $REMOTE_ID INTEGER, $PROTEIN REAL, $CARBS REAL, $FAT REAL, $DIRTY INTEGER DEFAULT 0)")
    }

    companion object {
        const val tableName = "food_plan"
        const val LOCAL_ID = "_id"
        const val REMOTE_ID = "plan_id"
        const val PROTEIN = "protein"
        const val CARBS = "carbs"
        const val FAT = "fat"
        const val DIRTY = "dirty"
    }
}
