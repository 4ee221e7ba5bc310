/*
 * Builds the gender step's radio list in code from an ordered gender-to-label map, and keeps each
 * created button under its gender. A click hands the fragment and the choice's position to
 * GenderSelectionAction. onGenderSelected stores a gender in UserDetails and checks only that
 * gender's button, so the boxes can only show the choice after onCreateView has filled the button
 * map.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.gender.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import app.onboarding.GenderSelectionAction
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.gender.Gender
import velrato.android.virtuagym.pro.duplex.R

/**
 * The intake's gender step: one choice per gender (male, female, other, prefer not to say); the
 * chosen one becomes the user's gender.
 */
class GenderIntakeFragment : Fragment() {

    @JvmField
    var selectedGender: Gender? = null

    /**
     * linkedMapOf keeps insertion order, so forEachIndexed gives fixed positions: MALE 0, FEMALE
     * 1, OTHER 2, PREFER_NOT_TO_SAY 3. Reordering these lines changes which gender each position
     * means.
     */
    private val choices = linkedMapOf(
        Gender.MALE to R.string.intake_gender_male,
        Gender.FEMALE to R.string.intake_gender_female,
        Gender.OTHER to R.string.intake_gender_other,
        Gender.PREFER_NOT_TO_SAY to R.string.intake_gender_prefer_not_to_say,
    )
    /**
     * Keyed by gender, so a recreated view overwrites the four entries rather than adding more.
     */
    val buttons = mutableMapOf<Gender, RadioButton>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        return RadioGroup(context).apply {
            val padding = resources.getDimensionPixelSize(R.dimen.keyline1)
            setPadding(padding, padding, padding, padding)
            choices.entries.forEachIndexed { option, (gender, titleResId) ->
                val button = RadioButton(context).apply {
                    // RadioGroup tracks its checked child by view id, so each button gets a unique
                    // generated id.
                    id = View.generateViewId()
                    setText(titleResId)
                    // The options are in the order GenderSelectionAction picks them.
                    setOnClickListener { GenderSelectionAction(this@GenderIntakeFragment, option).invoke() }
                }
                buttons[gender] = button
                addView(button)
            }
        }
    }

    fun onGenderSelected(gender: Gender) {
        UserDetails.setGender(gender)
        // Sets every button explicitly. For example, FEMALE checks its own button and unchecks the
        // other three. Before the view exists the map is empty, and only the stored gender
        // changes.
        buttons.forEach { (choice, button) -> button.isChecked = choice == gender }
    }
}
