/*
 * Holds the full argument set of PostDetailScreenKt.PostDetailScreen so that screen can be drawn
 * again through a Function2 call with a Composer and an Integer. Construction only stores the
 * values. invoke forwards them in the constructor's parameter order, followed by the Composer and
 * one flag word derived from changed.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.screen;

import androidx.compose.material3.SheetState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.platform.SoftwareKeyboardController;

import velrato.android.common.presentation.permission.PermissionRequester;
import velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor;
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.PostDetailActivity;
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.model.PostDetailState;
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.model.PostDetailViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class PostDetailScreenComposable implements Function2 {
    public final CoroutineScope coroutineScope;
    public final long color;
    /**
     * This is the raw flag word from the constructor. invoke adds bit 0 to it on each call and
     * does not store the result.
     */
    public final int changed;
    public final PostDetailState state;
    public final SheetState sheetState;
    public final PostDetailActivity activity;
    public final PostDetailViewModel viewModel;
    public final FitnessImageInteractor fitnessImageInteractor;
    public final PermissionRequester permissionRequester;
    /**
     * This value is passed to PostDetailScreen unchanged as its seventh argument.
     */
    public final boolean enabled;
    public final SoftwareKeyboardController keyboardController;

    /**
     * The parameter order here differs from the field declaration order. The assignments below,
     * not the declarations, decide which value each field holds.
     */
    public PostDetailScreenComposable(PostDetailState postDetailState, SheetState sheetState, PostDetailActivity postDetailActivity, PostDetailViewModel postDetailViewModel, FitnessImageInteractor fitnessImageInteractor, PermissionRequester permissionRequester, boolean enabled, SoftwareKeyboardController softwareKeyboardController, CoroutineScope coroutineScope, long color, int changed) {
        this.state = postDetailState;
        this.sheetState = sheetState;
        this.activity = postDetailActivity;
        this.viewModel = postDetailViewModel;
        this.fitnessImageInteractor = fitnessImageInteractor;
        this.permissionRequester = permissionRequester;
        this.enabled = enabled;
        this.keyboardController = softwareKeyboardController;
        this.coroutineScope = coroutineScope;
        this.color = color;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // A non-Composer first argument throws ClassCastException. The Integer second argument is
        // unboxed and its value discarded, so a null there throws NullPointerException.
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // changed | 1 sets the lowest bit before updateChangedFlags, so 8 becomes 9. The scope and
        // color follow the keyboard controller, as PostDetailScreen's parameters do.
        PostDetailScreenKt.PostDetailScreen(this.state, this.sheetState, this.activity, this.viewModel, this.fitnessImageInteractor, this.permissionRequester, this.enabled, this.keyboardController, this.coroutineScope, this.color, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}
