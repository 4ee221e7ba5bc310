/*
 * Cursor mapper that turns an activity_instruction row into an ActivityInstruction holding the
 * row's local _id and its text.
 */
package velrato.android.activity_core.domain.db.activityinstruction

import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.activity_core.domain.model.activityinstruction.ActivityInstruction
import velrato.android.common.data.db.CursorHelper

object ActivityInstructionMapper : Mapper.CursorMapper<ActivityInstruction> {
    /**
     * A NULL instruction column becomes an empty string rather than null.
     */
    override fun fromCursor(cursor: Cursor) = ActivityInstruction(
        CursorHelper.getLong(cursor, "_id"),
        CursorHelper.getString(cursor, ActivityInstructionTable.INSTRUCTION).orEmpty()
    )
}
