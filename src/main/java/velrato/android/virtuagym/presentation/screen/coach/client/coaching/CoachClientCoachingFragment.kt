/*
 * Shows the coaching tab for the coach's selected client, holding an intake card and a medical
 * card whose presenters are refreshed on every resume and on every pull-to-refresh. Dependencies
 * are injected in onCreate so they are ready before onViewCreated reads them. The swipe-refresh
 * spinner follows the client sync work observed in onViewCreated, and each pull refreshes both
 * cards and enqueues a new sync for the selected member. A tip card is shown while its preference
 * is enabled, and dismissing it turns that preference off.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.coaching

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.getPaywallHeight
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.observeWithCallbacks
import velrato.android.common.extensions.visible
import velrato.android.common.presentation.widget.tabtip.TipCard
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.prefs.TabTipPrefsInteractor
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.pro.duplex.R
import velrato.virtuagym.client.android.databinding.FragmentCoachClientInfoBinding

import javax.inject.Inject

import kotlin.LazyThreadSafetyMode

class CoachClientCoachingFragment : Fragment() {

    /**
     * Inflated on first access without locking, so it must only be touched from the main thread;
     * because it is lazy, every call to onCreateView returns this same binding instance.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        FragmentCoachClientInfoBinding.inflate(layoutInflater)
    }

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var activity: AppCompatActivity

    @Inject
    lateinit var tabTipPrefsInteractor: TabTipPrefsInteractor

    /**
     * Shared by onResume and the pull-to-refresh listener, so both paths reset and reload the
     * cards the same way.
     */
    private fun refreshMedicalCard() {
        binding.intakeCard.presenter.onViewResumed()
        binding.medicalCard.apply {
            // The emergency contact views are put into the no-contact state before the presenter
            // runs, so the presenter always starts from that default.
            this.binding.emergencyContactName.gone()
            this.binding.emergencyContactPhone.gone()
            this.binding.noEmergencyContactMessage.visible()
            presenter.onViewResumed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before onViewCreated, which reads the lateinit fields; reading them earlier
        // throws UninitializedPropertyAccessException.
        Injector.fragmentComponent(this).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = binding.root

    override fun onResume() {
        super.onResume()
        refreshMedicalCard()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The first callback turns the spinner on and the other two turn it off, so the spinner
        // tracks this member's sync work even when the sync was not started by a pull.
        syncWorkerManager.observeClientSyncWork(UserDetails.getSelectedCoachClientMemberId()).observeWithCallbacks(
            activity,
            { binding.swipeRefreshLayout.isRefreshing = true },
            { binding.swipeRefreshLayout.isRefreshing = false },
            { binding.swipeRefreshLayout.isRefreshing = false }
        )

        binding.swipeRefreshLayout.setOnRefreshListener {
            refreshMedicalCard()
            // The member id is read again here, at refresh time, rather than reusing the value
            // read when observation began.
            syncWorkerManager.enqueueClientSync(UserDetails.getSelectedCoachClientMemberId(), FitnessSyncWorkerType.COACH_SELECTED_CLIENT_SYNC.type)
        }

        // extend the bottom padding by the paywall height
        binding.scrollView.apply {
            updatePadding(bottom = (paddingBottom + requireContext().getPaywallHeight()))
        }

        // While the preference stays enabled, the tip is shown again each time the view is
        // created.
        if (tabTipPrefsInteractor.isCoachCoachingTabTipEnabled()) {
            val tipCardListener = object : TipCard.Listener {
                override fun onTabTipDismissed() {
                    tabTipPrefsInteractor.setIsCoachCoachingTabTipEnabled(false)
                }
            }
            binding.coachTipCard.show(
                resources.getString(R.string.coaching_tab_tip_title),
                resources.getString(R.string.coaching_tab_tip_explanation),
                tipCardListener
            )
            binding.coachTipCard.dismiss(intervalInSeconds = 4, initialDelayInSeconds = 5)
        }
    }
}
