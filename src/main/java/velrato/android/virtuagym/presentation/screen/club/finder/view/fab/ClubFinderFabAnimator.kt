/*
 * Copies a running ValueAnimator's current value onto a ClubFinderFabContainer: Top moves the
 * container and Scale resizes the fab.
 */
package velrato.android.virtuagym.presentation.screen.club.finder.view.fab

import android.animation.ValueAnimator

sealed class ClubFinderFabAnimator(protected val container: ClubFinderFabContainer) : ValueAnimator.AnimatorUpdateListener {

    class Top(container: ClubFinderFabContainer) : ClubFinderFabAnimator(container) {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            container.top = animation.animatedValue as Int
        }
    }

    class Scale(container: ClubFinderFabContainer) : ClubFinderFabAnimator(container) {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            // Scale needs a float animator, because casting an Int value here throws. The same
            // value goes to both axes, so the fab keeps its proportions.
            val scale = animation.animatedValue as Float
            container.fab.scaleX = scale
            container.fab.scaleY = scale
        }
    }
}
