/*
 * Refresh callback for the community screen that finds which page the pager is showing and
 * refreshes that page's data. On the community page it launches startRefreshing on the scope, then
 * calls refresh with a CommunityRefreshLauncher in mode 1, which launches onRefreshed when
 * invoked. On the leaderboard page it launches a leaderboard refresh for the period chosen in its
 * state. Pages are resolved by indexing the state's page list with the pager's current page.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view;

import androidx.compose.foundation.pager.PagerState;

import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardViewModel;
import velrato.android.virtuagym.presentation.screen.home.community.model.CommunityState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineScope;

public final class CommunityPageSyncAction implements Function0 {
    public final PagerState pagerState;
    public final CommunityState state;
    public final LeaderboardViewModel leaderboardViewModel;
    public final CoroutineScope scope;
    public final CommunityViewModel viewModel;

    public CommunityPageSyncAction(CommunityState communityState, PagerState pagerState, CoroutineScope coroutineScope, CommunityViewModel communityViewModel, LeaderboardViewModel leaderboardViewModel) {
        this.state = communityState;
        this.pagerState = pagerState;
        this.scope = coroutineScope;
        this.viewModel = communityViewModel;
        this.leaderboardViewModel = leaderboardViewModel;
    }

    @Override
    public final Object invoke() {
        // get throws if the current page index is outside pages, so the list needs one entry for
        // every pager page.
        CommunityState.Page page = this.state.pages.get(this.pagerState.getCurrentPage());
        CommunityState.Page page2 = CommunityState.Page.COMMUNITY;
        CoroutineScope coroutineScope = this.scope;
        CommunityViewModel communityViewModel = this.viewModel;
        if (page == page2) {
            // startRefreshing runs in its own coroutine, so refresh on the next line is called
            // without waiting for it.
            BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> communityViewModel.startRefreshing(continuation));
            communityViewModel.refresh(true, new CommunityRefreshLauncher(coroutineScope, communityViewModel, 1));
        }
        // The current page is read a second time; a page that is neither COMMUNITY nor LEADERBOARD
        // triggers no refresh at all.
        if (this.state.pages.get(this.pagerState.getCurrentPage()) == CommunityState.Page.LEADERBOARD) {
            // The period option is read inside the coroutine when it runs, so the refresh uses
            // whatever period the leaderboard state holds at that moment.
            BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> this.leaderboardViewModel.refresh(this.leaderboardViewModel.getState().getValue().getPeriodOption(), continuation));
        }
        return Unit.INSTANCE;
    }
}
