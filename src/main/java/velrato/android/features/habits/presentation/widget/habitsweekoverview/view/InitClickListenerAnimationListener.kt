package velrato.android.features.habits.presentation.widget.habitsweekoverview.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import velrato.android.common.extensions.gone

/**
 * Takes the empty habit promotion out of the widget once it has slid away.
 */
class InitClickListenerAnimationListener(private val widget: HabitsWeekOverviewWidget) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        // Gone rather than only slid away, so the promotion stops taking space in the card.
        widget.binding.promotionContainer.gone()
    }
}
