/*
 * Maps one input value to one output, with the mapping picked by a case number fixed at
 * construction. Most cases cast the input to the type that case expects, so a value of another
 * type throws ClassCastException. The results are of several kinds: filter ids as text or as-is,
 * workout editor list items and checks, an invite code read from an API response body, dispatcher
 * casts, constants, float values from activity history graph items, and text-to-speech voice
 * fields.
 */
package velrato.android.virtuagym.presentation.screen.workout.browser.main.presenter

import android.speech.tts.Voice
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.model.equipment.FilterEquipmentItem
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem
import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityHistoryGraphItemCardio
import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityHistoryGraphItemStrength
import velrato.android.virtuagym.presentation.screen.workout.editor.model.LinkedActivitiesWorkoutEditorListItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorActivityItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorImageItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import org.json.JSONObject

class MappingFunction(val caseIndex: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        // Cases 0 to 26 are matched by number; any other value, negative ones included, falls to
        // the last branch, which reads a Voice.
        when (caseIndex) {
            // Cases 0, 2, 3 and 4 turn the id into text, while case 1 returns the equipment id
            // unconverted.
            0 -> return "${(p1 as BottomSheetFilterOptionItem).id}"
            1 -> return (p1 as FilterEquipmentItem).id
            2 -> return "${(p1 as BottomSheetFilterOptionItem).id}"
            3 -> return "${(p1 as BottomSheetFilterOptionItem).id}"
            4 -> return "${(p1 as BottomSheetFilterOptionItem).id}"
            // Drops every list element that is not a WorkoutEditorActivityItem before wrapping the
            // rest; case 7 does the same.
            5 -> return LinkedActivitiesWorkoutEditorListItem((p1 as List<*>).filterIsInstance<WorkoutEditorActivityItem>())
            6 -> return (p1 as WorkoutEditorViewModel.SelectionMenuOption).let { target -> target == WorkoutEditorViewModel.SelectionMenuOption.LINK || target == WorkoutEditorViewModel.SelectionMenuOption.UNLINK }
            7 -> return LinkedActivitiesWorkoutEditorListItem((p1 as List<*>).filterIsInstance<WorkoutEditorActivityItem>())
            // True if either field is set, so an item with no URL but a bitmap still counts.
            8 -> return (p1 as WorkoutEditorImageItem).let { it.imageUrl ?: it.bitmap } != null
            // Reads the invite_code string from the top-level result object of the body; a body
            // without either one throws JSONException.
            9 -> return JSONObject((p1 as ApiResponse?)?.body).getJSONObject("result").getString("invite_code")
            10 -> return Unit
            // Cases 11 and 12 use a safe cast, so an input of another type gives null instead of
            // throwing.
            11 -> return p1 as? CoroutineDispatcher
            12 -> return p1 as? ExecutorCoroutineDispatcher
            13 -> return 1L
            14 -> return p1
            // Cases 15 to 25 each take one metric's value as a Float, for cardio or strength
            // history items.
            15 -> return (p1 as ActivityHistoryGraphItemCardio).calories.value.toFloat()
            16 -> return (p1 as ActivityHistoryGraphItemCardio).duration.value.toFloat()
            17 -> return (p1 as ActivityHistoryGraphItemCardio).speed.value.toFloat()
            18 -> return (p1 as ActivityHistoryGraphItemCardio).distance.value.toFloat()
            19 -> return (p1 as ActivityHistoryGraphItemStrength).totalWeight.value.toFloat()
            20 -> return (p1 as ActivityHistoryGraphItemStrength).maxWeight.value.toFloat()
            21 -> return (p1 as ActivityHistoryGraphItemStrength).weight.value.toFloat()
            22 -> return (p1 as ActivityHistoryGraphItemStrength).oneRepMax.value.toFloat()
            23 -> return (p1 as ActivityHistoryGraphItemStrength).sets.value.toFloat()
            24 -> return (p1 as ActivityHistoryGraphItemStrength).reps.value.toFloat()
            25 -> return (p1 as ActivityHistoryGraphItemStrength).calories.value.toFloat()
            // The last branch negates the voice quality, so sorting ascending by it places
            // higher-quality voices first.
            26 -> return (p1 as Voice).name
            else -> return -(p1 as Voice).quality
        }
    }
}
