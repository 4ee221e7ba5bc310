/*
 * A no-argument function object whose `kind` chooses what it does to `target`. Kind 0 toggles
 * `position` in a selection state, and kind 1 reports whether a lazy list is scrolled close to its
 * end. Kind 2 removes one attachment from a view model's state, and any other kind starts a
 * confirmation through a presenter.
 */
package velrato.android.compose.bottomsheet

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import velrato.android.virtuagym.presentation.screen.composepost.view.ComposePostViewModel
import velrato.android.virtuagym.presentation.screen.diary.detail.presenter.TrainingDetailsPresenter

/**
 * `target` must have the type that the chosen branch casts it to, or the call throws
 * `ClassCastException`.
 */
class ActionLambda(
    val target: Any,
    val position: Int,
    val kind: Int
) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val selectedPositions = target as MutableState<Collection<Int>>
                // A new list is built and assigned rather than mutated, so the state holds a
                // different value and its readers see the change.
                val updatedSelection = selectedPositions.value.toMutableList()
                // `remove` takes the value here, not an index. For example, [1, 3] with position 3
                // gives [1], and with position 2 gives [1, 3, 2].
                if (updatedSelection.contains(position)) {
                    updatedSelection.remove(position)
                } else {
                    updatedSelection.add(position)
                }
                selectedPositions.value = updatedSelection
                Unit
            }
            1 -> {
                val state = target as LazyListState
                val lastVisibleIndex = state.layoutInfo.visibleItemsInfo.lastOrNull()
                // `position` is the threshold, and it is at least 1. With 20 items and position 3,
                // the result is true once index 17 is visible. With position 0, the last item must
                // be visible. An empty layout has no visible items, so the result is false.
                lastVisibleIndex != null && lastVisibleIndex.index >= state.layoutInfo.totalItemsCount - kotlin.math.max(1, position)
            }
            2 -> {
                val viewModel = target as ComposePostViewModel
                val state = viewModel.state
                val reminders = state.value.attachments.toMutableList()
                // Here `position` is an index, so a value outside the attachments list throws.
                reminders.removeAt(position)
                viewModel.updateState(state.value.copy(attachments = reminders))
                Unit
            }
            else -> {
                val presenter = target as TrainingDetailsPresenter
                presenter.view.onConfirmationRequested()
                // The view is notified first; the text is then built from the position and the
                // training date and shown.
                val confirmed = presenter.confirmationTextFactory().createText(position, presenter.trainingDate())
                presenter.showConfirmation(confirmed)
                Unit
            }
        }
    }
}
