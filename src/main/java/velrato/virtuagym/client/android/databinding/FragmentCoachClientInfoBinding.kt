package velrato.virtuagym.client.android.databinding

import android.view.LayoutInflater
import androidx.core.widget.NestedScrollView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import velrato.android.common.presentation.widget.tabtip.TipCard
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.intake.view.IntakeCard
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.view.MedicalCard
import velrato.android.virtuagym.pro.duplex.R

/**
 * View binding for fragment_coach_client_info, the coach's coaching tab: the tab tip, the intake
 * and medical cards in a scroll view under a pull to refresh.
 */
class FragmentCoachClientInfoBinding(
    val swipeRefreshLayout: SwipeRefreshLayout,
    val scrollView: NestedScrollView,
    val coachTipCard: TipCard,
    val intakeCard: IntakeCard,
    val medicalCard: MedicalCard,
) : ViewBinding {

    /**
     * The pull-to-refresh layout is both the root and a public property, so callers can reach it
     * either way.
     */
    override fun getRoot(): SwipeRefreshLayout = swipeRefreshLayout

    companion object {
        fun inflate(inflater: LayoutInflater): FragmentCoachClientInfoBinding {
            // Inflated without a parent, so the root's layout_ attributes are not applied until a
            // container adds it; the root element must be a SwipeRefreshLayout.
            val root = inflater.inflate(R.layout.fragment_coach_client_info, null, false) as SwipeRefreshLayout
            return FragmentCoachClientInfoBinding(
                root,
                root.findViewById(R.id.scrollView)!!,
                root.findViewById(R.id.coachTipCard)!!,
                root.findViewById(R.id.intakeCard)!!,
                root.findViewById(R.id.medicalCard)!!,
            )
        }
    }
}
