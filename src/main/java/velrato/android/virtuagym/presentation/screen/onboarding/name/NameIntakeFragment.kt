/*
 * Builds the name step in code: two text fields prefilled from UserDetails and a continue button
 * whose click goes through NameIntakeAction. onContinueClicked validates the fields and saves
 * them. It reads fields created in onCreateView, so it only works after the view exists.
 */
package velrato.android.virtuagym.presentation.screen.onboarding.name

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import app.onboarding.name.NameIntakeAction
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.pro.duplex.R

/**
 * The intake's name step: the user's first and last name; continue keeps them as the user's name
 * (a first name is needed).
 */
class NameIntakeFragment : Fragment() {

    lateinit var firstName: EditText
    lateinit var lastName: EditText

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        firstName = EditText(context).apply { setHint(R.string.intake_first_name); setText(UserDetails.firstName) }
        lastName = EditText(context).apply { setHint(R.string.intake_last_name); setText(UserDetails.lastName) }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            val padding = resources.getDimensionPixelSize(R.dimen.keyline1)
            setPadding(padding, padding, padding, padding)
            addView(firstName)
            addView(lastName)
            addView(Button(context).apply {
                id = R.id.continue_button
                setText(R.string.continue_text)
                setOnClickListener { NameIntakeAction(this@NameIntakeFragment, 0).invoke() }
            })
        }
    }

    fun onContinueClicked() {
        // Trimmed before the check, so whitespace alone counts as empty: "  " shows the error,
        // while " Ann " saves "Ann".
        val first = firstName.text.toString().trim()
        if (first.isEmpty()) {
            // Returns without saving anything. TextView clears this error once an edit changes the
            // text.
            firstName.error = getString(R.string.intake_first_name_required)
            return
        }
        // The last name is trimmed too and may be empty. Both names are saved together, and only
        // once a first name is present.
        UserDetails.setName(first, lastName.text.toString().trim())
    }

    companion object {
        const val INITIAL_STATE = 0
    }
}
