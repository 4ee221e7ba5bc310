/*
 * Implements a single-argument function whose behaviour is fixed by the integer passed at
 * construction. Each call to invoke casts its untyped argument to the type the chosen case expects
 * and returns that case's result as Any?. An argument of the wrong type throws ClassCastException
 * at the cast. Any caseId other than 0 to 28 reaches the else branch, which is the only case that
 * writes to state outside the call.
 */
package velrato.android.features.habits.domain

import android.text.format.DateUtils
import androidx.compose.ui.draw.alpha
import velrato.android.common.data.db.CursorHelper
import velrato.android.features.devices.presentation.deviceconnection.DeviceConnectionBottomSheetContent
import velrato.android.features.devices.presentation.widget.fitzone.selection.view.FitzoneSelectionBottomSheetContent
import velrato.android.features.heartrate.presentation.widget.HeartRateZoneInfoBottomSheetContent
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesListItem
import velrato.android.virtuagym.presentation.screen.ant.model.AntSessionService
import velrato.android.virtuagym.pro.duplex.R

/** Shared single-argument lambda; [caseId] selects which behaviour runs. */
class DomainLambdaDispatcher(val caseId: Int) : Function1<Any?, Any?> {
    /**
     * The caller has to know which type the chosen case produces and cast the Any? result back to
     * it.
     */
    override operator fun invoke(p1: Any?): Any? {
        return when (caseId) {
            0 -> {
                p1 as velrato.android.features.habits.domain.model.habit.Habit
                // Returns the enum constant's ordinal, so reordering that enum's constants changes
                // the value returned for the same habit.
                p1.getHabitType().ordinal
            }
            1 -> {
                p1 as androidx.compose.ui.Modifier
                // The modifier is returned at 40% opacity. Case 2 produces the same result.
                p1.alpha(0.4f)
            }
            2 -> {
                p1 as androidx.compose.ui.Modifier
                p1.alpha(0.4f)
            }
            3 -> {
                p1 as android.content.Context
                // Builds a new card for the given context. The flag is set before setup runs, and
                // the configured card is returned.
                velrato.android.ui.activity.presentation.widget.activity.explore.view.ActivitiesExploreCard(p1).apply {
                    setAdlExploreCard(true)
                    setup()
                }
            }
            4 -> {
                p1 as velrato.android.ui.activity.presentation.widget.activity.explore.view.ActivitiesExploreCard
                // The call result is replaced by Unit, so case 4 always returns Unit.
                p1.load()
                Unit
            }
            5 -> {
                p1 as velrato.android.features.habits.domain.model.habit.Habit.Day
                // Uses the long localized day name and keeps its first two characters, so a long
                // name of Monday gives Mo. dayIndex has to be a Calendar day-of-week constant. A
                // name shorter than two characters would throw.
                DateUtils.getDayOfWeekString(p1.dayIndex, DateUtils.LENGTH_LONG).substring(0, 2)
            }
            6 -> {
                p1 as androidx.compose.ui.graphics.drawscope.DrawScope
                // Without a center or radius, the circle is centred in the draw area with half its
                // smaller dimension as radius. The colour is resolved through the app-wide
                // instance on every draw.
                p1.drawCircle(color = androidx.compose.ui.graphics.Color(velrato.android.common.VelratoAppBase.instance.getColor(R.color.fg_text_secondary)))
            }
            7 -> {
                p1 as android.database.Cursor
                // The !! turns a NULL type column into a NullPointerException.
                CursorHelper.getString(p1, velrato.android.common.domain.db.bodymetric.BodyMetricTable.typeColumn)!!
            }
            8 -> {
                p1 as velrato.android.features.progress.domain.api.bodymetric.response.BodyMetricPutResponse
                p1.result.id
            }
            9 -> {
                p1 as android.database.Cursor
                // Unlike case 7, a NULL category string is passed on to fromValue unchecked.
                velrato.android.activity_core.domain.model.activitydefinition.ActivityCategory.fromValue(
                    CursorHelper.getString(p1, velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable.categoryColumn)
                )
            }
            10 -> {
                p1 as velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem
                // Maps items to -1, 1 or 0 for ordering. The item with id 174 gives -1, the item
                // with id 152 gives 1, and every other id gives 0.
                when(p1.id) {
                    174L -> -1
                    152L -> 1
                    else -> 0
                }
            }
            11 -> {
                p1 as velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem
                p1.id
            }
            12 -> {
                p1 as velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem
                p1.id.toString()
            }
            13 -> {
                p1 as velrato.android.common.domain.model.equipment.FilterEquipmentItem
                p1.id
            }
            14 -> {
                p1 as velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem
                p1.id.toString()
            }
            15 -> {
                p1 as String
                "\u2022 $p1"
            }
            16 -> {
                p1 as velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem
                p1.id.toString()
            }
            17 -> {
                p1 as velrato.android.common.domain.model.equipment.FilterEquipmentItem
                p1.id
            }
            18 -> {
                // The element type is not checked at runtime. A list with other elements passes
                // this cast and fails only when an element is used.
                p1 as List<velrato.android.activity_core.domain.model.activity.Activity>
                // Returns the first activity with hasActiveSet true, or null for an empty list or
                // when no activity matches.
                p1.firstOrNull { it.hasActiveSet }
            }
            19 -> {
                p1 as velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
                velrato.android.ui.activity.presentation.screen.activity.player._page.model.CardioActivityPlaylistItem(p1)
            }
            20 -> {
                p1 as velrato.android.common.presentation.permission.PermissionResult
                // The argument is only type-checked, and Unit is returned. Cases 25 to 27 behave
                // the same way for their types.
                Unit
            }
            21 -> {
                p1 as android.content.Context
                DeviceConnectionBottomSheetContent(p1)
            }
            22 -> {
                p1 as android.content.Context
                FitzoneSelectionBottomSheetContent(p1)
            }
            23 -> {
                p1 as android.content.Context
                HeartRateZoneInfoBottomSheetContent(p1)
            }
            24 -> {
                p1 as List<velrato.android.activity_core.domain.model.activityinfo.ActivityInfo>
                LinkedActivitiesListItem(p1)
            }
            25 -> {
                p1 as androidx.work.WorkInfo
                Unit
            }
            26 -> {
                p1 as Number
                Unit
            }
            27 -> {
                p1 as Number
                Unit
            }
            28 -> {
                p1 as List<*>
                // Any list, including an empty one, gives true. Its elements are never inspected.
                true
            }
            else -> {
                // Writes the string into the shared sessionStatus holder as a side effect. A
                // non-String argument throws before anything is written.
                AntSessionService.sessionStatus.value = p1 as String
                Unit
            }
        }
    }
}
