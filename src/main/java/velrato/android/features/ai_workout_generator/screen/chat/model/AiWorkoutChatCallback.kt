/*
 * Turns chat UI events into view-model state updates. Each callback reads state.value, copies it
 * with only its own fields changed and passes the copy to updateState, so other fields keep their
 * values.
 */
package velrato.android.features.ai_workout_generator.screen.chat.model

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.screen.equipmentfilter.presenter.EquipmentFilterSetup

sealed class AiWorkoutChatCallback {
    class ChatFeedbackBadClicked(private val viewModel: AiWorkoutChatViewModel) :
        (String) -> Unit {
        override fun invoke(message: String) {
            val chatMessage = AiChatMessage(message, false, Timestamp.now())
            val currentState = viewModel.state.value
            // Appends to a copy of the list, so the state just read is not modified; two messages
            // become three in the new state.
            val newMessages = currentState.messages.toMutableList().apply { add(chatMessage) }
            viewModel.updateState(
                currentState.copy(
                    messages = newMessages
                )
            )
            // Passes false, like the new message's flag, after the longer list has been handed to
            // updateState.
            viewModel.playMessageFeedback(false)
        }
    }

    class EquipmentFilterApplied(private val viewModel: AiWorkoutChatViewModel) :
        (EquipmentFilterSetup) -> Unit {
        override fun invoke(equipmentFilterSetup: EquipmentFilterSetup) {
            // Stores the setup and the equipment selected in it.
            viewModel.updateState(
                viewModel.state.value.copy(
                    equipmentFilterSetup = equipmentFilterSetup,
                    selectedEquipment = equipmentFilterSetup.selectedItems
                )
            )
        }
    }
}
