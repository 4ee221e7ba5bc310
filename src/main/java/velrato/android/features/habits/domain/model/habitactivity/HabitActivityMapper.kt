/*
 * Turns one row of the habit activity query into a HabitActivity. The activity's own columns go
 * through ActivityMapper, and the two aliased columns add the exercise's type and MET value.
 */
package velrato.android.features.habits.domain.model.habitactivity

import android.database.Cursor
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import javax.inject.Inject

/**
 * Reads an activity row joined with its exercise's type and MET value
 * ([DEFINITION_TYPE], [DEFINITION_MET]).
 */
class HabitActivityMapper @Inject constructor() : Mapper(), Mapper.CursorMapper<HabitActivity> {

    @Inject lateinit var activityMapper: ActivityMapper

    override fun fromCursor(cursor: Cursor): HabitActivity = HabitActivity(
        activityMapper.fromCursor(cursor),
        Type.fromId(CursorHelper.getInt(cursor, DEFINITION_TYPE)),
        CursorHelper.getFloat(cursor, DEFINITION_MET)
    )

    companion object {
        const val DEFINITION_TYPE = "definition_type"
        // These names must match the aliases HabitActivityRepository gives the joined columns.
        const val DEFINITION_MET = "definition_met"
    }
}
