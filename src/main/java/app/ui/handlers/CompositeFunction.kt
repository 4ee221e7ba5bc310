/*
 * Provides one two-argument function whose integer kind, fixed at construction, picks the
 * behaviour of each call to invoke. Most kinds cast both arguments to one model type and compare
 * their ids, names or technical names, giving a Boolean. Others build a value from the pair,
 * return a UserPrivacy copy with one setting replaced, or do one step of combining
 * CoroutineContext elements. Arguments are cast only inside invoke, so passing the wrong types for
 * a kind throws ClassCastException at call time, not at construction.
 */
package app.ui.handlers

import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.activity_core.domain.model.activityinstruction.ActivityInstruction
import velrato.android.common.domain.model.userprivacy.UserPrivacy
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem
import velrato.android.features.devices.presentation.deviceconnection.DeviceConnectionBottomSheetContent
import velrato.android.features.devices.presentation.widget.fitzone.selection.model.ZoneItem
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutListItem
import velrato.android.ui.activity.presentation.screen.activity.detail.view.ActivityDetailEquipmentItem
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlaylistItem
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityRestPlaylistItem
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.StrengthActivityPlaylistItem
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.presentation.adapter.workoutcompact.model.WorkoutPreviewListItem
import velrato.android.virtuagym.presentation.screen.onboarding.goal.model.GoalIntakeItem
import velrato.android.virtuagym.presentation.widget.calendar.view.filter.CalendarActionsOptionItem
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CopyableThreadContextElement

/**
 * The kind never changes after construction, so one instance always behaves the same way; any
 * value outside 0 to 25, including negative ones, falls through to the WorkoutPreviewListItem id
 * comparison.
 */
class CompositeFunction(val kind: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(first: Any?, second: Any?): Any {
        return when (kind) {
            0 -> { (first as ScheduleEvent).eventId == (second as ScheduleEvent).eventId }
            1 -> { (first as ZoneItem).id == (second as ZoneItem).id }
            2 -> { (first as GoalIntakeItem).goal.id == (second as GoalIntakeItem).goal.id }
            // Both strings may be null and are paired as given, without any check.
            3 -> { Pair(first as String?, second as String?) }
            4 -> {
                (first as DeviceConnectionBottomSheetContent.DeviceListItem).device.name ==
                    (second as DeviceConnectionBottomSheetContent.DeviceListItem).device.name
            }
            5 -> { StrengthActivityPlaylistItem(first as ActivityInfo, second as Int) }
            6 -> { ActivityRestPlaylistItem(first as ActivityPlaylistItem, second as ActivityPlaylistItem) }
            7 -> { (first as ActivityInstruction).id == (second as ActivityInstruction).id }
            // Kinds 8 to 16 each return a copy of the UserPrivacy with one setting replaced by the
            // second argument; kind 9 writes setting2 and kind 10 writes setting1.
            8 -> { (first as UserPrivacy).copy(setting0 = second as String) }
            9 -> { (first as UserPrivacy).copy(setting2 = second as String) }
            10 -> { (first as UserPrivacy).copy(setting1 = second as String) }
            11 -> { (first as UserPrivacy).copy(setting3 = second as String) }
            12 -> { (first as UserPrivacy).copy(setting4 = second as String) }
            13 -> { (first as UserPrivacy).copy(setting5 = second as String) }
            14 -> { (first as UserPrivacy).copy(setting6 = second as String) }
            15 -> { (first as UserPrivacy).copy(setting7 = second as String) }
            16 -> { (first as UserPrivacy).copy(setting8 = second as String) }
            // The first argument is ignored and is never cast, so it may be anything, null
            // included.
            17 -> { (second as ListItem).uniqueId }
            18 -> { (first as CalendarActionsOptionItem).technicalName == (second as CalendarActionsOptionItem).technicalName }
            19 -> { first == second }
            // Shaped as a fold step: starting from false, the result becomes true as soon as any
            // second argument is a CopyableThreadContextElement, and stays true after that.
            20 -> { (first as Boolean) || (second is CopyableThreadContextElement<*>) }
            21 -> {
                // Copyable elements are added as their copyForChild() result rather than as
                // themselves; any other second argument must be a CoroutineContext.Element or the
                // cast throws.
                if (second is CopyableThreadContextElement<*>) {
                    (first as CoroutineContext).plus(second.copyForChild())
                } else {
                    (first as CoroutineContext).plus(second as CoroutineContext.Element)
                }
            }
            22 -> { first == second }
            // The second argument is ignored, so with a first argument of 4 the result is 5
            // whatever is passed second.
            23 -> { (first as Int) + 1 }
            24 -> { (first as BottomSheetFilterOptionItem).id == (second as BottomSheetFilterOptionItem).id }
            25 -> { (first as ActivityDetailEquipmentItem).id == (second as ActivityDetailEquipmentItem).id }
            else -> { (first as WorkoutPreviewListItem).id == (second as WorkoutPreviewListItem).id }
        }
    }
}
