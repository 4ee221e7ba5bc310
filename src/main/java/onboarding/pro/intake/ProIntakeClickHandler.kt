/*
 * Adapts clicks on the pro intake screen into (View) -> Unit functions: Continue forwards to the
 * activity's presenter, SelectAll to the activity itself, and both ignore the clicked view.
 */
package onboarding.pro.intake

import android.view.View
import velrato.android.virtuagym.presentation.screen.onboarding.pro.view.ProIntakeActivity

internal sealed class ProIntakeClickHandler : Function1<View, Unit> {

    class Continue(private val activity: ProIntakeActivity) : ProIntakeClickHandler() {
        override fun invoke(view: View) {
            activity.presenter.onContinueClicked()
        }
    }

    class SelectAll(private val activity: ProIntakeActivity) : ProIntakeClickHandler() {
        override fun invoke(view: View) {
            activity.onSelectAllClicked()
        }
    }
}
