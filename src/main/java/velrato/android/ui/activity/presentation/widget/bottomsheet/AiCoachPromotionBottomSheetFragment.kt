/*
 * Builds a small promotion sheet entirely in code: a padded vertical column of title, message and
 * one brand button, with no layout file. Its two injected fields are filled by the fragment
 * component in onAttach. Android calls onAttach before onCreateView, so both fields are set by the
 * time the button can be tapped.
 */
package velrato.android.ui.activity.presentation.widget.bottomsheet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.widget.button.BrandAwareRaisedButton
import velrato.android.features.ai_workout_generator.screen.chat.AiWorkoutChatActivity
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.pro.duplex.R
import javax.inject.Inject

/**
 * A bottom sheet that introduces the AI coach, with a button to try it.
 */
class AiCoachPromotionBottomSheetFragment : BottomSheetDialogFragment() {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var navigator: Navigator

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Must stay after super.onAttach and before any read of userDetails or navigator; both are
        // lateinit and throw if read while unset.
        Injector.fragmentComponent(this).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // One keyline, in pixels, pads the column on all sides and also spaces the message from
        // the title and the button.
        val padding = resources.getDimensionPixelSize(R.dimen.keyline1)
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(TextView(context).apply { setText(R.string.ai_coach) })
            addView(TextView(context).apply { setText(R.string.ai_coach_promotion_message); setPadding(0, padding, 0, padding) })
            addView(BrandAwareRaisedButton(context).apply {
                setText(R.string.ai_coach_promotion_try)
                setOnClickListener { onTryClicked() }
            })
        }
    }

    /**
     * Closes the sheet, then opens the AI coach's chat; a user who isn't pro is offered pro
     * instead.
     */
    fun onTryClicked() {
        dismiss()
        if (!userDetails.isProUser) {
            navigator.openBecomePro(R.string.ai_coach_become_pro_message)
        } else {
            // The chat screen's Intent is built on the navigator's activity, not on this fragment,
            // and the screen opens with a push-in-from-right transition.
            navigator.startActivity(Intent(navigator.activity, AiWorkoutChatActivity::class.java), ActivityTransition.PUSH_IN_FROM_RIGHT)
        }
    }
}
