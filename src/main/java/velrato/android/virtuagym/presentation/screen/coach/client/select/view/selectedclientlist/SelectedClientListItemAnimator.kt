package velrato.android.virtuagym.presentation.screen.coach.client.select.view.selectedclientlist

import androidx.recyclerview.widget.DefaultItemAnimator

/**
 * Animates clients into and out of the selected-client strip, quicker than a list's default.
 */
class SelectedClientListItemAnimator : DefaultItemAnimator() {

    init {
        // Only adds and removes are quicker; moves and changes keep the default durations.
        addDuration = 150
        removeDuration = 150
    }
}
