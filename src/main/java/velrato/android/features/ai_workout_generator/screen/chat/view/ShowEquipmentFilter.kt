/*
 * Opens the equipment filter bottom sheet from the AI workout chat screen. It can first hide the
 * soft keyboard and wait briefly, then clears focus and sets the view model's bottom sheet state
 * to NONE. It then wires success and cancel listeners into the activity's equipment filter
 * fragment and shows the fragment over the activity's content view. Applying the filter reports
 * back through an EquipmentFilterApplied callback on the view model, and cancelling goes through a
 * ClientInfoClickAction. The function suspends, so it must be called from a coroutine.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

import android.view.View
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import velrato.android.common.extensions.showBottomSheet
import velrato.android.common.presentation.screen.equipmentfilter.presenter.EquipmentFilterSetup
import velrato.android.features.ai_workout_generator.screen.chat.AiWorkoutChatActivity
import velrato.android.features.ai_workout_generator.screen.chat.EquipmentFilterCancelListener
import velrato.android.features.ai_workout_generator.screen.chat.EquipmentFilterListener
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatCallback
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel
import velrato.android.logging.Logger
import kotlinx.coroutines.delay

suspend fun showEquipmentFilter(hideKeyboard: Boolean, keyboardController: SoftwareKeyboardController?, focusManager: FocusManager, viewModel: AiWorkoutChatViewModel, activity: AiWorkoutChatActivity, equipmentFilterSetup: EquipmentFilterSetup) {
    if (hideKeyboard) {
        keyboardController?.hide()
        // Wait for the keyboard to hide before opening the bottom sheet
        delay(200)
    }
    // Focus is cleared even when the keyboard was not hidden, so no text field keeps focus behind
    // the sheet.
    focusManager.clearFocus()
    Logger.log("AiWorkoutChatActivity showEquipmentFilter - calling activity", "bottomsheet")
    viewModel.showBottomSheet(AiWorkoutChatViewModel.BottomSheetState.NONE, hideKeyboard)
    val onSuccess = AiWorkoutChatCallback.EquipmentFilterApplied(viewModel)
    val onCancel = ClientInfoClickAction(viewModel, 5)
    val equipmentFilterListener = EquipmentFilterListener(onSuccess)
    val equipmentFilterCancelListener = EquipmentFilterCancelListener(onCancel)
    Logger.log("AiWorkoutChatActivity showEquipmentFilter - setup: $equipmentFilterSetup", "bottomsheet")
    // The listeners are set before the sheet is shown, so the fragment already has them when the
    // user applies or cancels.
    activity.equipmentFilterFragment.setup(equipmentFilterSetup, equipmentFilterListener, equipmentFilterCancelListener)
    // The sheet is anchored to the activity's root content view.
    val viewById = activity.findViewById<View>(android.R.id.content)
    activity.equipmentFilterFragment.showBottomSheet(viewById)
}
