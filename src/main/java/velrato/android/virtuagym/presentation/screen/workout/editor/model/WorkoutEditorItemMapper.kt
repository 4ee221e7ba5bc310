package velrato.android.virtuagym.presentation.screen.workout.editor.model

import android.database.Cursor
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import javax.inject.Inject

/**
 * An editor row from an activity joined with its exercise definition: the exercise's name and
 * thumbnail, the sets' amounts ("12-10-8", seconds with "s") and the weights when there are any.
 */
class WorkoutEditorItemMapper @Inject constructor() : Mapper.CursorMapper<WorkoutEditorActivityListItem> {

    /**
     * Field-injected, so an instance created without injection throws
     * UninitializedPropertyAccessException on the first fromCursor call.
     */
    @Inject
    lateinit var activityMapper: ActivityMapper

    override fun fromCursor(cursor: Cursor): WorkoutEditorActivityListItem {
        val activity = activityMapper.fromCursor(cursor)
        // Sets of 12 and 10 reps and one of 30 seconds give "12-10-30s"; an activity without sets
        // gives an empty subtitle.
        val amounts = activity.sets.joinToString("-") { if (it.setType == SetType.SECONDS) "${it.amount}s" else "${it.amount}" }
        // Only sets weighing more than zero are listed, so positions here need not line up with
        // those in the amounts; with none, detail is null.
        val weights = activity.sets.filter { it.weight.value > 0f }.joinToString("-") { it.weight.toString() }
        // A null localId throws here, and linkedGroupId is always 0 from this mapper.
        return WorkoutEditorActivityItem(
            uniqueId = activity.localId!!,
            linkedGroupId = 0L,
            title = CursorHelper.getString(cursor, ActivityDefinitionTable.NAME),
            subtitle = amounts,
            description = null,
            detail = weights.ifEmpty { null },
            enabled = true,
            order = activity.order,
            count = activity.sets.size,
            activity = activity,
        ).also { it.thumbnailPath = CursorHelper.getString(cursor, ActivityDefinitionTable.THUMB) }
    }
}
