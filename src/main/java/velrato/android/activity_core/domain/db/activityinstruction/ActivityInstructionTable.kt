/*
 * Creates the activity_instruction table and an index on its definition column. Apart from the
 * autoincrement _id, rows carry no ordering column.
 */
package velrato.android.activity_core.domain.db.activityinstruction

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable

/**
 * The instruction lines of each activity definition, by the definition's server id.
 */
class ActivityInstructionTable : DatabaseTable {

    override fun createTable(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE $TABLE (_id INTEGER PRIMARY KEY AUTOINCREMENT, $ACTIVITY_DEFINITION_ID INTEGER, $INSTRUCTION TEXT)")
        // Backs deleteClubDefinitions, which deletes instructions by activity_definition_id. There
        // is no foreign key, so a definition's instructions remain unless they are deleted
        // separately.
        db.execSQL("CREATE INDEX activity_instruction_definition_idx ON $TABLE ($ACTIVITY_DEFINITION_ID)")
    }

    companion object {
        const val TABLE = "activity_instruction"
        const val ACTIVITY_DEFINITION_ID = "activity_definition_id"
        const val INSTRUCTION = "instruction"
    }
}
