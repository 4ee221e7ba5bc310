/*
 * Shows or hides the workouts library card from a load result. A non-empty list is copied into the
 * presenter view's compact adapter, the adapter is refreshed and the view is shown, while an empty
 * list or an error hides the view.
 */
package callbacks

import velrato.android.common.extensions.gone
import velrato.android.common.extensions.visible
import velrato.android.virtuagym.presentation.widget.card.coach.clubworkouts.presenter.WorkoutsLibraryCardPresenter

// kind 0 receives the loaded workouts, any other kind receives the loading error.
class WorkoutsLibraryCardCallback(val presenter: WorkoutsLibraryCardPresenter, val kind: Int) : (Any?) -> Unit {

	override fun invoke(workoutsList: Any?) {
        when (kind) {
            0 -> {
                // The cast throws if the value does not match the kind, so each instance must be
                // created with the kind that fits its result type.
                workoutsList as List<*>
                with(presenter) {
                    if (workoutsList.isNotEmpty()) {
                        view.adapterCompact.setItems(workoutsList.toList())
                        view.adapterCompact.notifyDataSetChanged()
                        view.visible()
                    } else {
                        view.gone()
                    }
                }
            }
            else -> {
                workoutsList as Throwable
                presenter.view.gone()
            }
        }
    }
}
