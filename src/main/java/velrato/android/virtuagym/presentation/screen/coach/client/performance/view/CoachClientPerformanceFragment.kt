/*
 * Hosts the coach's view of a client's performance cards, with a presenter that handles sync and
 * the tab tip. onCreateView injects the presenter and returns a binding that is inflated once and
 * kept. onViewCreated registers the fragment as the presenter's view, starts observing sync and
 * hides cards the club has disabled. onResume refreshes every card and shows the tip; onPause
 * clears the subscriptions of three card presenters.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.performance.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.getPaywallHeight
import velrato.android.features.progress.presentation.widget.card.view.ProgressCard
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.client.performance.presenter.CoachClientPerformancePresenter
import velrato.virtuagym.client.android.databinding.FragmentCoachClientPerformanceBinding
import javax.inject.Inject

class CoachClientPerformanceFragment : Fragment(), CoachClientPerformancePresenter.View {

    @Inject
    lateinit var presenter: CoachClientPerformancePresenter

    /**
     * Inflated without a parent on first access, which is in onCreateView; the same binding serves
     * every later call.
     */
    val binding: FragmentCoachClientPerformanceBinding by lazy(LazyThreadSafetyMode.NONE) {
        FragmentCoachClientPerformanceBinding.inflate(
            layoutInflater,
            null,
            false
        )
    }

    fun stopRefreshing() {
        binding.refreshLayout.isRefreshing = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection must come before onViewCreated, which uses the presenter straight away.
        Injector.fragmentComponent(this).inject(this)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A pull starts observing sync again, and the presenter's callbacks clear the spinner when
        // the work reports.
        binding.refreshLayout.setOnRefreshListener { presenter.observeSync() }
        binding.scrollView.let {
            // Adds the paywall height to the existing bottom padding so the last card can scroll
            // clear of it.
            it.setPadding(
                it.paddingLeft,
                it.paddingTop,
                it.paddingRight,
                it.paddingBottom + requireContext().getPaywallHeight()
            )
        }
        binding.progressCard.targetDestination = ProgressCard.Destination.PROGRESS_OVERVIEW

        presenter.apply {
            // Must come before observeSync and the getView casts below, since both read the
            // presenter's lateinit view.
            setView(this@CoachClientPerformanceFragment)
            observeSync()

            // With the activity calendar off the history card is hidden; with the progress tracker
            // off, both the progress and body composition cards are hidden.
            if (!clubFeatures.isActivityCalendarEnabled()) {
                (getView() as CoachClientPerformanceFragment).binding.historyCard.gone()
            }

            if (!clubFeatures.isProgressTrackerEnabled()) {
                (getView() as CoachClientPerformanceFragment).binding.progressCard.gone()
                (getView() as CoachClientPerformanceFragment).binding.bodyCompositionCard.gone()
            }
        }
    }

    /**
     * Depends on setView from onViewCreated, which runs before the fragment resumes.
     */
    override fun onResume() {
        super.onResume()

        (presenter.getView() as CoachClientPerformanceFragment).binding.nutritionHistoryCard.refresh()
        (presenter.getView() as CoachClientPerformanceFragment).binding.activateCoachClientCard.refresh()
        (presenter.getView() as CoachClientPerformanceFragment).binding.progressCard.refresh()
        (presenter.getView() as CoachClientPerformanceFragment).binding.historyCard.refresh()
        (presenter.getView() as CoachClientPerformanceFragment).binding.statisticsCard.refresh()
        (presenter.getView() as CoachClientPerformanceFragment).binding.bodyCompositionCard.refresh()
        (presenter.getView() as CoachClientPerformanceFragment).binding.bmiCard.refresh()
        presenter.showTabTip()
    }

    override fun onPause() {
        super.onPause()

        // Only these three cards have their subscriptions cleared; the other cards refreshed in
        // onResume are not touched here.
        binding.nutritionHistoryCard.presenter.subscriptionHandler.clear()
        binding.historyCard.presenter.subscriptionHandler.clear()
        binding.statisticsCard.presenter.subscriptionHandler.clear()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.apply {
            // On an OK result for request code 10, sync is observed again and the activation card
            // is hidden.
            if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
                observeSync()
                (getView() as CoachClientPerformanceFragment).binding.activateCoachClientCard.gone()
            }
        }
    }
}
