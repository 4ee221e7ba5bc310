/*
 * Runs one of two activation card actions on the client detail screen. Variant 0 hides the card's
 * progress, removes the card from the layout and clears it. Any other variant shows the card's
 * content, reloads the data with false and dismisses the view's dialog if one is open.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter

import velrato.android.common.extensions.gone

/**
 * Actions of [CoachClientDetailPresenter]; [variant] selects which one runs.
 */
class CoachClientDetailAction(
    val presenter: CoachClientDetailPresenter,
    val variant: Int
) : () -> Unit {

    override fun invoke() {
        when (variant) {
            0 -> {
                val activity = presenter.view
                activity.binding.activationCard.hideProgress()
                activity.binding.activationCard.gone()
                activity.binding.activationCard.clear()
            }
            else -> {
                val presenter = presenter
                val activity = presenter.view
                activity.binding.activationCard.showContent()
                presenter.reloadData(false)
                val dialog = presenter.view.dialog
                dialog?.dismiss()
            }
        }
    }
}
