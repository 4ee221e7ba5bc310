package velrato.virtuagym.client.android.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import velrato.android.common.presentation.widget.tabtip.TipCard
import velrato.android.features.progress.presentation.widget.bodycomposition.card.view.BodyCompositionCard
import velrato.android.features.progress.presentation.widget.card.view.ProgressCard
import velrato.android.virtuagym.presentation.widget.card.bmi.BmiCard
import velrato.android.virtuagym.presentation.widget.card.coach.activateclient.ActivateCoachClientCard
import velrato.android.virtuagym.presentation.widget.card.history.view.HistoryCard
import velrato.android.virtuagym.presentation.widget.card.nutrition.history.view.NutritionHistoryCard
import velrato.android.virtuagym.presentation.widget.card.statistics.view.StatisticsCard
import velrato.android.virtuagym.pro.duplex.R

/**
 * View binding for fragment_coach_client_performance, the coach's performance tab: the tab tip and
 * the client's cards in a scroll view under a pull to refresh.
 */
class FragmentCoachClientPerformanceBinding(
    val refreshLayout: SwipeRefreshLayout,
    val scrollView: NestedScrollView,
    val coachTipCard: TipCard,
    val activateCoachClientCard: ActivateCoachClientCard,
    val progressCard: ProgressCard,
    val bmiCard: BmiCard,
    val bodyCompositionCard: BodyCompositionCard,
    val historyCard: HistoryCard,
    val statisticsCard: StatisticsCard,
    val nutritionHistoryCard: NutritionHistoryCard,
) : ViewBinding {

    override fun getRoot(): SwipeRefreshLayout = refreshLayout

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentCoachClientPerformanceBinding {
            // Always inflated with attachToRoot false, so the parent only supplies layout
            // parameters and the returned root is the layout's own root, never the parent.
            val root = inflater.inflate(R.layout.fragment_coach_client_performance, parent, false) as SwipeRefreshLayout
            // Attaching happens separately, after inflation. With attachToParent true but a null
            // parent nothing is attached and no error is raised; a fragment's onCreateView must
            // pass false, since the fragment manager adds the view itself.
            if (attachToParent) parent?.addView(root)
            return FragmentCoachClientPerformanceBinding(
                root,
                root.findViewById(R.id.scrollView)!!,
                root.findViewById(R.id.coachTipCard)!!,
                root.findViewById(R.id.activateCoachClientCard)!!,
                root.findViewById(R.id.progressCard)!!,
                root.findViewById(R.id.bmiCard)!!,
                root.findViewById(R.id.bodyCompositionCard)!!,
                root.findViewById(R.id.historyCard)!!,
                root.findViewById(R.id.statisticsCard)!!,
                root.findViewById(R.id.nutritionHistoryCard)!!,
            )
        }
    }
}
