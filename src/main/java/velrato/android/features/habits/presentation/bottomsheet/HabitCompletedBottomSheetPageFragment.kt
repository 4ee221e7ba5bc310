package velrato.android.features.habits.presentation.bottomsheet

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import velrato.android.common.presentation.widget.confetti.ConfettiView
import velrato.android.virtuagym.pro.duplex.R
import velrato.virtuagym.client.android.databinding.FragmentHabitCompletedBottomSheetPageBinding

/**
 * A page of the habit-completed sheet: confetti falls while the streak counts up to the days in a
 * row the habit has been completed.
 */
class HabitCompletedBottomSheetPageFragment : Fragment() {

    lateinit var binding: FragmentHabitCompletedBottomSheetPageBinding
    lateinit var confettiView: ConfettiView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentHabitCompletedBottomSheetPageBinding.inflate(inflater, container)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After layout, so the confetti takes the container's height.
        binding.confettiContainer.post { showConfetti() }
        // Counts from 0 up to the streak over one second, so a streak of 0 stays at 0.
        // requireArguments throws when no arguments were set; newInstance always sets them.
        val animator = ValueAnimator.ofInt(0, requireArguments().getInt(ARGUMENT_STREAK))
        animator.duration = STREAK_COUNT_DURATION_MS
        // animatedValue is an Int because the animator was made with ofInt.
        animator.addUpdateListener { showStreak(it.animatedValue as Int) }
        animator.start()
    }

    /** The streak label: a flame and the days in a row. */
    fun showStreak(count: Int) {
        // The escape is a UTF-16 surrogate pair that shows as a single character.
        binding.streakText.text = "\ud83d\udd25 " + count
    }

    /** Puts the confetti behind the page's texts and lets it fall; nothing when the page has no activity. */
    fun showConfetti() {
        // The posted call can run after the fragment has left its activity; then no confetti is
        // added.
        val activity = activity ?: return
        val confettiView = ConfettiView(activity.applicationContext)
        // The field is assigned before addView because the next calls read the view back through
        // the field.
        this.confettiView = confettiView
        // The height is copied from the container at this moment, so a container that has not
        // been laid out yet gives height 0.
        confettiView.setLayoutParams(
            ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, binding.confettiContainer.height)
        )
        // Inserting at index 0 places the confetti beneath the container's other children.
        binding.confettiContainer.addView(this.confettiView, 0)
        this.confettiView.start(ContextCompat.getColor(requireContext(), R.color.white))
    }

    override fun onDestroyView() {
        // confettiView is set only once showConfetti has run. A view destroyed before the posted
        // call ran never set it, hence the check.
        if (this::confettiView.isInitialized) confettiView.stop()
        super.onDestroyView()
    }

    companion object {
        private const val ARGUMENT_STREAK = "streak"
        private const val STREAK_COUNT_DURATION_MS = 1000L

        /**
         * The streak travels in the arguments, so it is restored when the system recreates the
         * fragment.
         */
        fun newInstance(streak: Int) = HabitCompletedBottomSheetPageFragment().apply {
            arguments = Bundle().apply { putInt(ARGUMENT_STREAK, streak) }
        }
    }
}
