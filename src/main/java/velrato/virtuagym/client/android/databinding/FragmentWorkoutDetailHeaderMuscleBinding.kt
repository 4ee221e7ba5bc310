/*
 * Inflates the workout detail header's muscle layout and exposes its MuscleAvatarView.
 */
package velrato.virtuagym.client.android.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding
import velrato.android.virtuagym.presentation.screen.workout.detail.view.header.MuscleAvatarView
import velrato.android.virtuagym.pro.duplex.R

/**
 * View binding for fragment_workout_detail_header_muscle: the muscle avatar of the workout
 * detail's header.
 */
class FragmentWorkoutDetailHeaderMuscleBinding(private val rootView: View, val muscleAvatar: MuscleAvatarView) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): FragmentWorkoutDetailHeaderMuscleBinding {
            // With a null parent the root gets no layout params here. Whoever adds it later must
            // supply them, or addView falls back to the container's default params.
            val view = inflater.inflate(R.layout.fragment_workout_detail_header_muscle, null, false)
            return FragmentWorkoutDetailHeaderMuscleBinding(view, view.findViewById(R.id.muscle_avatar)!!)
        }
    }
}
