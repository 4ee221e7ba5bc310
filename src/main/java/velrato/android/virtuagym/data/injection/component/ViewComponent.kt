package velrato.android.virtuagym.data.injection.component

import velrato.android.virtuagym.presentation.adapter.clientlist.view.CoachClientListAdapter

/**
 * Injects a view or a list row: one method for each class that injects itself through
 * Injector.viewComponent.
 */
interface ViewComponent {

    fun inject(holder: CoachClientListAdapter.ViewHolder)
}
