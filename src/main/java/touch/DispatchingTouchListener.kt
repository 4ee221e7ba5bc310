/*
 * Routes touch events from several views to handlers chosen by kind and returns whether each event
 * is consumed. Kind 0 finds the muscle group under the finger by pixel colour and turns a matching
 * down-up pair into a selection toggle. Kinds 1, 2 and 6 return the target's blockTouches flag,
 * kinds 3 and 4 delegate to gesture detectors, and the rest move a drag view, start drags or
 * record swipe state. The target type is fixed for each kind, so target and kind must be created
 * together.
 */
package touch

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import velrato.android.common.presentation.widget.confirmation.view.ConfirmationView
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsActivityItemViewHolder
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.TrainingDetailsListItemSwipeTouchHelperCallback
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.TrainingDetailsLinkedActivitiesItemViewHolder
import velrato.android.ui.activity.presentation.widget.musclegroup.view.RotatingSelectMuscleGroupView
import velrato.android.ui.activity.presentation.widget.workoutcomplete.WorkoutCompletedView
import velrato.android.virtuagym.presentation.screen.activity.player.view.ActivityPlayerPageFragment
import velrato.android.virtuagym.presentation.screen.club.finder.view.DragAndTapGestureDetector
import velrato.android.virtuagym.presentation.screen.training.onboarding.view.TrainingDetailsOnboardingActivity

import java.util.Locale

// Touch listener shared by several screens; kind selects which target and behaviour apply.
class DispatchingTouchListener(val target: Any, val kind: Int) : View.OnTouchListener {

    override fun onTouch(v: View?, motionEvent: MotionEvent?): Boolean {
        return when (kind) {
            0 -> (target as RotatingSelectMuscleGroupView).run {
                // The view and the event must both be non-null here, or the !! throws.
                val view = v!!
                val event = motionEvent!!
                when (event.actionMasked) {
                    // Only down and up are handled and consumed, while moves and other actions
                    // return false so they pass on.
                    MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP -> {
                        // x and y are used as given, relative to the view.
                        val xCoordinate = event.x.toInt()
                        val yCoordinate = event.y.toInt()

                        // The muscle group under the finger is found by the colour of the drawn pixel.
                        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                        val c = Canvas(bitmap)
                        view.draw(c)
                        var muscleGroupName: String? = null
                        // Points on row 0 or column 0, or outside the bitmap, leave the name null.
                        if (xCoordinate > 0 && xCoordinate < bitmap.width && yCoordinate > 0 && yCoordinate < bitmap.height) {
                            // The pixel colour becomes a hex string and is lower-cased with the
                            // root locale, so it can key the colour map for the currently selected
                            // side.
                            val pixel = Integer.toHexString(bitmap.getPixel(xCoordinate, yCoordinate))
                            if (presenter.isLeftSideSelected) {
                                muscleGroupName = presenter.leftSideColourToMuscleGroupMap[pixel.lowercase(Locale.ROOT)]
                            } else {
                                muscleGroupName = presenter.rightSideColourToMuscleGroupMap[pixel.lowercase(Locale.ROOT)]
                            }
                        }
                        when (event.actionMasked) {
                            // Down only remembers the pressed group. Up acts only when it lands on
                            // the same non-null group, so a drag from one group to another does
                            // nothing.
                            MotionEvent.ACTION_DOWN -> presenter.pressedMuscleGroupName = muscleGroupName
                            MotionEvent.ACTION_UP -> {
                                if (null != muscleGroupName && muscleGroupName == presenter.pressedMuscleGroupName) {
                                    var newSlug = presenter.muscleGroupNameToSlugMap[muscleGroupName]
                                    // Tapping the group that is already selected clears the
                                    // selection, so a null name and a null slug are applied and
                                    // reported.
                                    if (presenter.selectedMuscleGroupName == muscleGroupName) {
                                        muscleGroupName = null
                                        newSlug = null
                                    }
                                    presenter.setSelectedMuscleGroupName(muscleGroupName)
                                    presenter.view.muscleGroupClickedListener?.muscleGroupSelected(muscleGroupName, newSlug)
                                }
                            }
                        }
                        true
                    }
                    else -> false
                }
            }
            1 -> (target as WorkoutCompletedView).blockTouches
            2 -> (target as ActivityPlayerPageFragment).blockTouches
            // The detector's result is returned as the consumed flag.
            3 -> (target as DragAndTapGestureDetector).onTouchEvent(motionEvent!!)
            4 -> (target as GestureDetector).onTouchEvent(motionEvent)
            5 -> {
                (target as ConfirmationView).theDragViewDidMoveSoChangeStatusBasedOnLocation(v, motionEvent)
                true
            }
            6 -> (target as TrainingDetailsOnboardingActivity).blockTouches
            7 -> {
                // Every event is consumed, but only a down on an item in REORDER mode starts a
                // drag. That drag goes through the owning activity and is skipped if the activity
                // is null.
                if (motionEvent!!.actionMasked == MotionEvent.ACTION_DOWN) {
                    (target as TrainingDetailsActivityItemViewHolder).let { holder ->
                        with(holder) {
                            if (getItem().actionMode == ActivityDiaryDayItem.ActionMode.REORDER) {
                                trainingDetailsActivity?.startDrag(holder)
                            }
                        }
                    }
                    true
                } else {
                    true
                }
            }
            8 -> {
                (target as TrainingDetailsListItemSwipeTouchHelperCallback).touchEventDeltaX =
                    motionEvent!!.action == MotionEvent.ACTION_CANCEL || motionEvent.action == MotionEvent.ACTION_UP
                false
            }
            else -> {
                (target as TrainingDetailsLinkedActivitiesItemViewHolder).let { holder ->
                    if (motionEvent!!.actionMasked == MotionEvent.ACTION_DOWN) {
                        // Each down starts dragging this holder through the list item view's
                        // callback listener, and every event in this branch is consumed.
                        holder._activitiesListItemView.callbackListener.startDrag(holder)
                    }
                    true
                }
            }
        }
    }
}
