/*
 * Bundles many small converters into one Function1, with the selector fixed at construction
 * choosing the branch. Each branch casts the untyped argument to the type it expects and returns a
 * derived value: a flag, an id, a label string, a cursor read or a single-value wrapper. An
 * argument of the wrong type throws ClassCastException. Selector 20 hands a cursor to
 * mapCursorWithFunction with a new MappingFunction(21), so those two branches work as a pair. The
 * secondary constructor always builds that selector-20 mapper.
 */
package app.mapping

import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils


import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activitydefinition.ActivityEquipment
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.equipment.FilterEquipmentItem
import velrato.android.common.extensions.mapCursorWithFunction
import velrato.android.common.presentation.permission.PermissionResult
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.progress.presentation.widget.card.view.ProgressCard
import velrato.android.features.vod.domain.api.jsonmodel.CategoryJsonModel
import velrato.android.features.vod.domain.api.jsonmodel.EquipmentJsonModel
import velrato.android.features.vod.domain.api.jsonmodel.FocusJsonModel
import velrato.android.features.vod.domain.api.jsonmodel.IdentifiableJsonModel
import velrato.android.features.vod.domain.api.jsonmodel.InstructorJsonModel
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.adapter.workoutcompact.model.WorkoutPreviewListItem
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.model.ChallengeLeaderboardUserItem
import velrato.android.virtuagym.presentation.screen.search.model.ExploreSearchListResultItem

import rx.internal.util.ScalarSynchronousSingle

/**
 * Selectors 0 to 28 each have their own branch; any other value falls to the else branch.
 */
class MappingFunction(@JvmField val selector: Int) : Function1<Any?, Any?> {

    override fun invoke(element: Any?): Any? {
        return when (selector) {
            // The cast only checks the type, since a null or any string gives the constant "?".
            0 -> { element as String?; "?" }
            1 -> { element as PermissionResult; Unit }
            // Wraps the technical value in single quotes, e.g. run becomes 'run'.
            2 -> (element as ExploreSearchListResultItem.ResultType).let {"'"+ it.technicalValue +"'" }
            3 -> (element as Habit.Day).value
            4 -> !(element as FilterEquipmentItem).isSelected
            // Returns true for every item except the one whose id is "without_equipment".
            5 -> (element as FilterEquipmentItem).id != "without_equipment"
            6 -> (element as FilterEquipmentItem).isChecked
            7 -> (element as ChallengeLeaderboardUserItem).userId
            8 -> (element as WorkoutPreviewListItem).id.toString()
            // A null Long becomes 0L, so callers never receive null here.
            9 -> (element as Long?) ?: 0L
            10 -> ProgressCard(element as Context).apply { usePrimaryColor = true;targetDestination = ProgressCard.Destination.PROGRESS_OVERVIEW }
            11 -> (element as IdentifiableJsonModel).id.toString()
            // A null lastName still leaves the separating space, e.g. "Ann ".
            12 -> (element as InstructorJsonModel).let { "${it.firstName} ${it.lastName ?: ""}" }
            // weight 1 for category 152, -1 for category 174, 0 for all others
            13 -> (element as CategoryJsonModel).id.let { if (it == 152) 1 else if (it == 174) -1 else 0 }
            14 -> (element as CategoryJsonModel).id
            15 -> (element as CategoryJsonModel).id.toString()
            16 -> (element as FocusJsonModel).let { "${it.code} ${it.name}" }
            17 -> (element as CategoryJsonModel).let { "${it.code} ${it.name}" }
            18 -> (element as EquipmentJsonModel).let { "${it.code} ${it.name}" }
            // Moves to the first row, reads the "count" column, closes the cursor, then compares,
            // so a count of 3 gives true and 0 gives false.
            19 -> (element as Cursor).apply { moveToFirst() }.let { CursorHelper.getInt(it, "count") }.also { element.close() } > 0
            20 -> (element as Cursor).mapCursorWithFunction(MappingFunction(21))
            // A startTime of 0 or below yields null instead of a Timestamp.
            21 -> CursorHelper.getLong(element as Cursor, ActivityTable.startTime).takeIf { it > 0 }?.let { Timestamp.Factory.fromMillis(it) }
            // Builds a selection clause with a bound argument, e.g. "name" becomes "name = ?".
            22 -> (element as String) + " = ?"
            23 -> (element as Int).toString()
            24 -> ScalarSynchronousSingle.create(element as Int?)
            // Logs a dump of the whole cursor before reading it, then reads _id and plan_inst_id
            // from the first row and closes the cursor.
            25 -> (element as Cursor).apply { Logger.log(DatabaseUtils.dumpCursorToString(this)) }.let {
                it.apply { moveToFirst() }
                Pair(CursorHelper.getLong(it, "_id"), CursorHelper.getLong(it, "plan_inst_id")).also { _ -> element.close() }
            }
            26 -> (element as ActivityEquipment).key == "without_equipment"
            27 -> (element as ActivityEquipment).isEnabled
            28 -> ScalarSynchronousSingle.create(element as Activity)
            else -> { element as Long?; Unit }
        }
    }

    /**
     * The repository argument is not read; this only fixes the selector at 20.
     */
    constructor(repository: ActivityRepository) : this(20)
}
