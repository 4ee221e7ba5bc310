/*
 * Drives the profile screen's refresh and sync, chosen by actionId. Ids 0 and 1 each hand the
 * scope and a new block built around the view model to BuildersKt.c. Any other id, such as the 2
 * set by the two-argument constructor, starts a full sync through the view model's
 * SyncWorkerManager. That sync branch creates an id-1 sibling of this class and passes it into one
 * of the callbacks that observe the sync's work info. The two other callbacks are
 * UserProfileViewModelCallback variants 5 and 3.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose;

import callbacks.DispatchingCallback;

import velrato.android.common.domain.sync.worker.SyncWorkerManager;
import velrato.android.common.extensions.ExtensionsUtils;
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType;
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

public final class UserProfileScreenSyncAction implements Function0 {
    public final int actionId;
    public final CoroutineScope scope;
    public final UserProfileViewModel viewModel;

    @Override
    public final Object invoke() {
        switch (this.actionId) {
            case 0:
                // A fresh block is built on every call, so no state carries over between
                // invocations.
                BuildersKt.c(this.scope, null, null, new UserProfileScreenKt$UserProfileScreen$8$1$1(this.viewModel, null), 3);
                return Unit.INSTANCE;
            case 1:
                BuildersKt.c(this.scope, null, null, new UserProfileScreenKt$UserProfileScreen$onRefresh$1$1$1$1(this.viewModel, null), 3);
                return Unit.INSTANCE;
            default:
                // The sibling is built before the null check, so it is created even when no sync
                // manager exists and it then goes unused.
                UserProfileScreenSyncAction userProfileScreenSyncAction = new UserProfileScreenSyncAction(this.scope, this.viewModel, 1);
                UserProfileViewModel userProfileViewModel = this.viewModel;
                SyncWorkerManager syncWorkerManager = userProfileViewModel.syncWorkerManager;
                // With no sync manager, nothing is enqueued and refreshing is not started, but
                // Unit is still returned.
                if (syncWorkerManager != null) {
                    // Refreshing is marked before the sync is enqueued, so the flag is already set
                    // by the time the work-info callbacks are registered.
                    userProfileViewModel.startRefreshing();
                    ExtensionsUtils.observeWorkInfo(syncWorkerManager.enqueueSync(FitnessSyncWorkerType.FULL_SYNC.getType()), new DispatchingCallback(10, userProfileViewModel, userProfileScreenSyncAction), new UserProfileViewModelCallback(userProfileViewModel, 5), new UserProfileViewModelCallback(userProfileViewModel, 3));
                }
                return Unit.INSTANCE;
        }
    }

    /**
     * This constructor always sets actionId to 2, which selects the sync branch. It takes the view
     * model first, the reverse of the three-argument constructor.
     */
    public UserProfileScreenSyncAction(UserProfileViewModel userProfileViewModel, CoroutineScope coroutineScope) {
        this.actionId = 2;
        this.viewModel = userProfileViewModel;
        this.scope = coroutineScope;
    }

    public UserProfileScreenSyncAction(CoroutineScope coroutineScope, UserProfileViewModel userProfileViewModel, int i) {
        this.actionId = i;
        this.scope = coroutineScope;
        this.viewModel = userProfileViewModel;
    }
}
