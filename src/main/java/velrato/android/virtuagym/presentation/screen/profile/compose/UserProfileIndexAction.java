/*
 * Callback that takes a page index and starts a coroutine in the captured scope to run the user
 * profile page load with the captured state, the view model and that index; it returns before the
 * load finishes.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose;

import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileState;
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineScope;

public final class UserProfileIndexAction implements Function1 {
    public final CoroutineScope scope;
    public final UserProfileViewModel viewModel;
    /**
     * The state reference given at construction is the one passed to every load, not a fresh read
     * at call time.
     */
    public final UserProfileState state;

    public UserProfileIndexAction(CoroutineScope coroutineScope, UserProfileViewModel userProfileViewModel, UserProfileState userProfileState) {
        this.scope = coroutineScope;
        this.viewModel = userProfileViewModel;
        this.state = userProfileState;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // The index comes boxed; any Number is accepted and cut to an int by intValue, e.g. 2.7
        // becomes 2.
        int index = ((Number) obj).intValue();
        UserProfileState userProfileState = this.state;
        UserProfileViewModel userProfileViewModel = this.viewModel;
        // Each call launches its own coroutine and does not wait, so loads from quick repeated
        // calls may overlap.
        BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> UserProfilePageLoadKt.userProfilePageLoad(userProfileState, userProfileViewModel, index, continuation));
        return Unit.INSTANCE;
    }
}
