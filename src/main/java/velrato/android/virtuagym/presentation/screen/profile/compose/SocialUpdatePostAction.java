/*
 * Callback that takes a position and an on/off flag for one social update. Each call unboxes both
 * values and starts a coroutine in the captured scope, handing it the update, the flag, the view
 * model, the position and the activity. It returns at once without waiting for that coroutine.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose;

import androidx.appcompat.app.AppCompatActivity;

import velrato.android.common.domain.model.socialupdate.SocialUpdate;
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

public final class SocialUpdatePostAction implements Function2 {
    public final AppCompatActivity activity;
    public final CoroutineScope scope;
    public final SocialUpdate socialUpdate;
    public final UserProfileViewModel viewModel;

    public SocialUpdatePostAction(CoroutineScope coroutineScope, SocialUpdate socialUpdate, UserProfileViewModel userProfileViewModel, AppCompatActivity appCompatActivity) {
        this.scope = coroutineScope;
        this.socialUpdate = socialUpdate;
        this.viewModel = userProfileViewModel;
        this.activity = appCompatActivity;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Arguments arrive boxed; a first argument that is not a Number, or a second that is not a
        // Boolean, throws ClassCastException.
        int position = ((Number) obj).intValue();
        boolean enabled = ((Boolean) obj2).booleanValue();
        UserProfileViewModel userProfileViewModel = this.viewModel;
        AppCompatActivity appCompatActivity = this.activity;
        SocialUpdate socialUpdate = this.socialUpdate;
        // Context and start are passed as null here; the coroutine body receives all five captured
        // values plus null as its last constructor argument.
        BuildersKt.c(this.scope, null, null, new UserProfileScreenKt$PostsPage$1$1$3$1$6$1$1(socialUpdate, enabled, userProfileViewModel, position, appCompatActivity, null), 3);
        return Unit.INSTANCE;
    }
}
