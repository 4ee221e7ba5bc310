/*
 * Sends a click on the detail screen to the activity's presenter, with the selector fixed at
 * construction choosing the action: 0 and 2 both open the personal note field, 1 starts editing, 3
 * opens the calendars bottom sheet, and any other value opens the workout note field.
 */
package app.activity.detail

import android.view.View
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter
import velrato.android.virtuagym.presentation.screen.activity.detail.view.ActivityDetailActivity

class FragmentContainerFactory(private val activity: ActivityDetailActivity, private val selector: Int) : View.OnClickListener {
    /**
     * The clicked view is never read, so a listener does the same thing whatever view it is
     * attached to.
     */
    override fun onClick(v: View) {
        with(activity) {
            when(selector) {
                0 -> {
                    this.presenter.onInputFieldClicked(ActivityEditorPresenter.InputFieldType.PERSONAL_NOTE)
                }
                1 -> {
                    this.presenter.onEditClicked()
                }
                2 -> {
                    this.presenter.onInputFieldClicked(ActivityEditorPresenter.InputFieldType.PERSONAL_NOTE)
                }
                3 -> {
                    this.presenter.openCalendarsBottomSheet()

                }
                else -> {
                    this.presenter.onInputFieldClicked(ActivityEditorPresenter.InputFieldType.WORKOUT_NOTE)
                }
            }
        }
    }
}
