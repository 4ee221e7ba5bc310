/*
 * Builds the level step in code: a title, a stepped Material slider over Difficulty ids and a
 * label naming the current level. The slider starts at the level UserDetails returns, or at NOVICE
 * when there is none. Its change listener is given the fragment. onLevelSelected writes a chosen
 * id to the shared preferences and relabels, which needs onCreateView to have run first.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.level.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.slider.Slider
import onboarding.levelintake.LevelIntakeSliderListener
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.virtuagym.pro.duplex.R

/**
 * The intake's level step: a slider over the levels (beginner to advanced); the level the user
 * slides to is kept as the intake's level ([UserDetails.getIntakeDifficulty] reads it).
 */
class LevelIntakeFragment : Fragment() {

    /**
     * Both views are assigned in onCreateView. Touching them earlier, as onLevelSelected does,
     * throws UninitializedPropertyAccessException.
     */
    lateinit var slider: Slider
    lateinit var levelText: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val level = UserDetails.getIntakeDifficulty() ?: Difficulty.NOVICE
        levelText = TextView(context).apply { setText(level.titleResId) }
        slider = Slider(context).apply {
            // One stop per whole id from NOVICE's to ADVANCED's. The starting value set below must
            // land on one of these stops for the slider to accept it.
            valueFrom = Difficulty.NOVICE.id.toFloat()
            valueTo = Difficulty.ADVANCED.id.toFloat()
            stepSize = 1f
            value = level.id.toFloat()
            addOnChangeListener(LevelIntakeSliderListener(this@LevelIntakeFragment))
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            val padding = resources.getDimensionPixelSize(R.dimen.keyline1)
            setPadding(padding, padding, padding, padding)
            addView(TextView(context).apply { setText(R.string.intake_level_title) })
            addView(slider)
            addView(levelText)
        }
    }

    /**
     * level is a Difficulty id, the same number the slider's stops are built from. byTypeValue
     * maps it back to a Difficulty for the label text.
     */
    fun onLevelSelected(level: Int) {
        VelratoAppBase.prefs.putInt(level, "intake_selected_level")
        levelText.setText(Difficulty.byTypeValue(level).titleResId)
    }

    companion object {
        const val STATIC_FLAG = 0
    }
}
