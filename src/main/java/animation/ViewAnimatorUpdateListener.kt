/*
 * Routes the frames of many animations through one ValueAnimator update listener. Each frame,
 * onAnimationUpdate casts the stored target to the type chosen by the integer selector and writes
 * the animator's current value into it: a top margin, a height, an alpha, a progress, a top
 * position, a tint or a scale. The selector and target must match, and the animator must produce
 * Int or Float as the chosen branch expects; otherwise the first frame throws ClassCastException.
 * Any selector not matched by 0 to 14 falls to the scale branch.
 */
package animation

import android.animation.ValueAnimator
import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.DrawableCompat
import velrato.android.common.presentation.widget.circularprogressbar.CircularProgressBar
import velrato.android.features.habits.presentation.bottomsheet.HabitCompletedBottomSheetPageFragment
import velrato.android.features.progress.presentation.bodycomposition.view.BodyCompositionFragment
import velrato.android.features.progress.presentation.widget.bodycomposition.BodyCompositionChart
import velrato.android.features.progress.presentation.widget.bodycomposition.card.view.BodyCompositionCard
import velrato.android.ui.activity.presentation.screen.activity.history.view.graph.ActivityHistoryGraphItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.CanMoveActivityItemViewHolder
import velrato.android.virtuagym.presentation.screen.activity.player.view.ActivityPlayerPageFragment
import velrato.android.virtuagym.presentation.screen.club.finder.view.footer.ClubFinderFooterContainer
import velrato.android.virtuagym.presentation.screen.club.finder.view.list.ClubFinderListCoordinatorLayout
import velrato.android.virtuagym.presentation.screen.coach.client.select.view.SelectCoachClientActivity
import velrato.android.virtuagym.presentation.screen.coach.membership.view.CoachMembershipActivity
import velrato.android.virtuagym.presentation.widget.card.coachfinder.products.view.CoachProductsCard
import velrato.android.virtuagym.presentation.widget.card.history.view.HistoryCardItemView
import velrato.android.virtuagym.presentation.widget.card.nutrition.history.view.NutritionHistoryItemView
import velrato.android.virtuagym.presentation.widget.navigationfab.BrandAwareNavigationFab

// Applies the animated value to the target in [field]; [value] selects which kind of target it is.
class ViewAnimatorUpdateListener(val `field`: Any, val `value`: Int)
	: ValueAnimator.AnimatorUpdateListener {

	override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
		when (`value`) {
			0 -> {
				val activity = `field` as SelectCoachClientActivity
				val params = activity.binding.slidingView.layoutParams as ConstraintLayout.LayoutParams
				params.topMargin = valueAnimator.animatedValue as Int
				// Assigning the params back is what schedules a new layout; changing topMargin in
				// place would not be applied by itself.
				activity.binding.slidingView.layoutParams = params
			}
			1 -> {
				val height = valueAnimator.animatedValue as Int
				val card = `field` as CoachProductsCard
				// The height is changed in place, so the requestLayout call below is what makes
				// the new height take effect.
				card.binding.content.layoutParams.height = height
				card.binding.content.requestLayout()
			}
			2 -> {
				(`field` as HabitCompletedBottomSheetPageFragment).showStreak(valueAnimator.animatedValue as Int)
			}
			3 -> HistoryCardItemView.updateProgress((`field` as HistoryCardItemView), valueAnimator)
			4 -> {
				val view = `field` as ImageView
				view.layoutParams.height = valueAnimator.animatedValue as Int
				view.requestLayout()
			}
			5 -> {
				val progress = valueAnimator.animatedValue as Float
				(`field` as ActivityPlayerPageFragment).updateAnimationProgress(progress)
			}
			6 -> 
      (`field` as BodyCompositionFragment).binding.animatedOverlay.alpha = valueAnimator.animatedValue as Float

			7 -> {
				val alpha = valueAnimator.animatedValue as Float
				(`field` as BodyCompositionChart).alpha = alpha
			}
			8 -> {
				val binding = (`field` as BodyCompositionCard).binding
				val alpha = valueAnimator.animatedValue as Float
				binding.fadingContent.alpha = alpha
			}
			9 -> {
				val progress = valueAnimator.animatedValue as Float
				val bar = `field` as CircularProgressBar
				// A NaN progress is stored as 0f, so the bar never draws with a NaN value.
				bar.animatedProgress = if (progress.isNaN()) 0f else progress
				bar.invalidate()
			}
			10 -> {
				// Setting top moves the view directly without a layout pass, so the next layout of
				// its parent can move it back.
				val top = valueAnimator.animatedValue as Int
				(`field` as ClubFinderListCoordinatorLayout).top = top
			}
			11 -> CoachMembershipActivity.applyAnimatedValue((`field` as View), valueAnimator)
			12 -> {
	val fab = `field` as BrandAwareNavigationFab
	// Any exception from wrapping or tinting, including a non-Int animated value, is swallowed,
	// and that frame keeps its previous tint.
	runCatching {
		val drawable = DrawableCompat.wrap(fab.background)
		DrawableCompat.setTint(drawable, valueAnimator.animatedValue as Int)
		// SRC_OVER draws the tint color over the background's own pixels instead of the default
		// SRC_IN masking.
		DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_OVER)
	}
			}
			13 -> {
				// Like the list branch, this writes top straight to the footer, which only lasts
				// until the next layout.
				val top = valueAnimator.animatedValue as Int
				(`field` as ClubFinderFooterContainer).top = top
			}
			14 -> {
				val holder = `field` as ActivityHistoryGraphItemViewHolder
				holder.binding.graphBar.layoutParams.height = valueAnimator.animatedValue as Int
				holder.binding.graphBar.requestLayout()
			}
			else -> {
				// The same value goes to both axes for a uniform scale, around the view's pivot;
				// for example, 0.9f shrinks the item to 90% in width and height.
				val scale = valueAnimator.animatedValue as Float
				val holder = `field` as CanMoveActivityItemViewHolder
				holder.itemView.scaleY = scale
				holder.itemView.scaleX = scale
			}
		}
	}
}
