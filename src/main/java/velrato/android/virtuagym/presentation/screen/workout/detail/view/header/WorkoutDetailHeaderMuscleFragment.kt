/*
 * Shows a muscle avatar for the muscle groups handed to this fragment. The binding is created
 * lazily from the fragment's own inflater on first access and its root becomes the fragment view.
 * After the view exists, the avatar is filled from muscleGroups.
 */
package velrato.android.virtuagym.presentation.screen.workout.detail.view.header

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import velrato.virtuagym.client.android.databinding.FragmentWorkoutDetailHeaderMuscleBinding
import kotlin.LazyThreadSafetyMode

public class WorkoutDetailHeaderMuscleFragment : Fragment() {

    private val binding: FragmentWorkoutDetailHeaderMuscleBinding by lazy(mode = LazyThreadSafetyMode.NONE) {
        FragmentWorkoutDetailHeaderMuscleBinding.inflate(layoutInflater)
    }

    /**
     * Must be assigned before onViewCreated runs. While it is null, the avatar is left untouched.
     */
    public var muscleGroups: ArrayList<MuscleGroup>? = null


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        muscleGroups?.let {
            // Clearing first means only the given groups remain on the avatar.
            binding.muscleAvatar.clear()
            binding.muscleAvatar.setMuscleGroups(it)
        }
    }
}
