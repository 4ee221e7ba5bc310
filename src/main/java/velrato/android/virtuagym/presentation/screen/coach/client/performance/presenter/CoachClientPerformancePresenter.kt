/*
 * Drives the coach-client performance screen: it shows a one-time tab tip and ends the
 * pull-to-refresh state when the selected client's sync work reports back. The view must be set
 * with setView before showTabTip, observeSync or getView is called. Both of those methods cast the
 * view to CoachClientPerformanceFragment and work directly on its binding. Club features, sync
 * manager and host activity arrive through field injection.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.performance.presenter

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.work.WorkInfo
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.observeWithCallbacks
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.widget.tabtip.TipCard
import velrato.android.virtuagym.domain.prefs.TabTipPrefsInteractor
import velrato.android.virtuagym.presentation.screen.coach.client.performance.view.CoachClientPerformanceFragment
import velrato.android.virtuagym.pro.duplex.R
import javax.inject.Inject

class CoachClientPerformancePresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var tabTipPrefsInteractor: TabTipPrefsInteractor

    /**
     * lateinit, so getView throws UninitializedPropertyAccessException if it is called before
     * setView.
     */
    private lateinit var view: View

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    @Inject
    lateinit var activity: FragmentActivity

    fun setView(view: View) {
        this.view = view
    }

    fun getView(): View {
        return view
    }

    interface View

    /**
     * The flag defaults to true, so the tip shows until it has been dismissed once. It also needs
     * a selected coach client; without one, nothing happens.
     */
    fun showTabTip() {
        val shouldShowTabTip = VelratoAppBase.getBooleanSetting(
            "coach.tab_tip_coach_performance_enabled",
            true
        )

        if (UserDetails.hasSelectedCoachClient() && shouldShowTabTip) {
            val coachPerformanceFragment = getView() as CoachClientPerformanceFragment

            coachPerformanceFragment.binding.coachTipCard.show(
                coachPerformanceFragment.resources.getString(R.string.performance_tab_tip_title),
                coachPerformanceFragment.resources.getString(R.string.performance_tab_tip_explanation),
                object : TipCard.Listener {
                    // Turning the flag off here means later calls skip the tip entirely.
                    override fun onTabTipDismissed() {
                        VelratoAppBase.setBooleanSetting("coach.tab_tip_coach_performance_enabled", false)
                    }
                }
            )

            coachPerformanceFragment.binding.coachTipCard.pointToTab(
                2,
                5
            )
        }
    }

    /**
     * Watches the sync work of the selected client's local member id, tied to the activity's
     * lifecycle.
     */
    fun observeSync() {
        val localCoachClientId = UserDetails.getSelectedCoachClientMemberId()

        val liveData: LiveData<List<WorkInfo>> = syncWorkerManager.observeClientSyncWork(localCoachClientId)
        // The first callback does nothing; the second and third both end the refresh spinner
        // through the fragment.
        liveData.observeWithCallbacks(
            activity,
            {},
            { (getView() as CoachClientPerformanceFragment).stopRefreshing() },
            { (getView() as CoachClientPerformanceFragment).stopRefreshing() }
        )
    }
}
