/*
 * Shows the details of one club member credit, passed in the launching intent, on a Compose screen
 * driven by a CreditDetailViewModel. onCreate must inject first, because the permission check and
 * the view model read injected fields. It then builds the view model's starting state, sets the
 * content and starts observing state. Back presses go through the view model's dialog state, and
 * finishing plays a custom exit animation.
 */
package velrato.android.credit_history.screen.credits

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import velrato.android.coaching.domain.api.credit.requester.ClubMemberCreditApiRequester
import velrato.android.coaching.domain.db.permission.MemberPermissionsRepository
import velrato.android.coaching.domain.model.credit.ClubMemberCredit
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.model.memberpermission.MemberPermissionsOption
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.compose.theme.FitnessAppTheme
import velrato.android.credit_history.injection.InjectorCreditHistory
import velrato.android.credit_history.injection.component.CreditHistoryActivityComponent
import velrato.android.credit_history.screen.credits.model.CreditDetailState
import velrato.android.credit_history.screen.credits.model.CreditDetailViewModel
import velrato.android.virtuagym.pro.duplex.R
import javax.inject.Inject
import kotlinx.coroutines.launch

class CreditDetailActivity : BaseActivity() {
    companion object

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var networkDetector: NetworkDetector

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * The extra is read on first use, which is in onCreate. The non-null cast throws if the extra
     * is missing.
     */
    private val clubMemberCredit by lazy {
        intent.getSerializableExtra(BundleKeys.clubMemberCredit) as ClubMemberCredit
    }

    @Inject
    lateinit var clubCreditRequester: ClubMemberCreditApiRequester

    @Inject
    lateinit var dateFormatter: DateFormatter

    @Inject
    lateinit var primaryColor: PrimaryColor

    @Inject
    lateinit var accentColor: AccentColor

    @Inject
    lateinit var memberPermissionsRepository: MemberPermissionsRepository

    lateinit var viewModel: CreditDetailViewModel

    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component =
            InjectorCreditHistory.inject<CreditHistoryActivityComponent>(this) { this }
        // This call fills every @Inject field, so nothing below may run before it.
        component.inject(this)
        setSystemUI(SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        // Initialize ViewModel
        val canEdit =
            memberPermissionsRepository.canMemberDoAction(MemberPermissionsOption.ADD_OR_SUBTRACT_CREDITS) &&
                !clubMemberCredit.isSubscriptionCredit
        // Adjustments are allowed only when the member has the add-or-subtract-credits permission
        // and the credit is not a subscription credit.
        viewModel =
            CreditDetailViewModel(
                CreditDetailState.initialState.copy(
                    clubMemberCredit = clubMemberCredit,
                    allowAdjustments = canEdit,
                    currentUserId = UserDetails.getUserId()
                ),
                networkDetector = networkDetector,
                clubMemberCreditApiRequester = clubCreditRequester
            )

        setContent {
            FitnessAppTheme {
                CreditDetailContent(this)
            }
        }

        // The observation runs in the activity's lifecycle scope, so it stops when the activity is
        // destroyed.
        lifecycleScope.launch {
            viewModel.observeState()
        }
    }

    override fun onResume() {
        super.onResume()
        // The screen is tracked on every resume, so returning from another screen records it
        // again.
        analyticsInteractor.trackScreen(AnalyticsScreen.CLIENT_CREDIT_DETAIL)
    }

    override fun onBackPressed() {
        // Any nonzero dialog state shows the exit confirmation instead of leaving. Only a dialog
        // state of 0 lets back close the screen.
        if (viewModel.state.value.dialogState != 0) {
            viewModel.showDialog(CreditDetailViewModel.DialogState.EXIT_CONFIRMATION)
        } else {
            super.onBackPressed()
        }
    }

    override fun finish() {
        super.finish()
        // The transition is set after finishing, so the screen slides out to the right.
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }


}
