/*
 * Replays one of three composable calls from arguments captured at construction:
 * CollapsingToolbar, SelectedCoachClientBar or the profile screen's scrollEffect. Each constructor
 * writes a fixed kind and spreads its arguments over the boolean flag and the untyped primary,
 * secondary and payload slots. invoke casts the slots back according to kind. None of these calls
 * receives a default-argument mask, so only changedFlags is captured.
 */
package velrato.android.compose.collapsingscaffold;

import androidx.compose.foundation.ScrollState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.Modifier;

import velrato.android.common.presentation.image.loader.ImageLoader;
import velrato.android.compose.components.SelectedCoachClientBarKt;
import velrato.android.virtuagym.presentation.screen.profile.compose.UserProfileScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Recompose callback that calls a composable again with its captured arguments.
 * Kind 0 restarts CollapsingToolbar, kind 1 SelectedCoachClientBar, kind 2 the profile scroll effect.
 */
public final class CollapsingScaffoldLambda implements Function2 {
    public final int kind;
    /**
     * Holds the Modifier for kind 0, the first text for kind 1 and the ScrollState for kind 2.
     */
    public final Object primary;
    public final boolean flag;
    /**
     * Holds the CollapsingToolbarState for kind 0, the second text for kind 1 and the
     * CollapsingToolbarScaffoldState for kind 2.
     */
    public final Object secondary;
    /**
     * Holds the content ComposableLambda for kind 0, the ImageLoader for kind 1 and the Function0
     * callback for kind 2.
     */
    public final Object payload;
    public final int changedFlags;

    public CollapsingScaffoldLambda(Modifier modifier, boolean flag, CollapsingToolbarState collapsingToolbarState, ComposableLambda content, int changedFlags) {
        this.kind = 0;
        this.primary = modifier;
        this.flag = flag;
        this.secondary = collapsingToolbarState;
        this.payload = content;
        this.changedFlags = changedFlags;
    }

    /**
     * Both strings go to SelectedCoachClientBar in the order given, primaryText then
     * secondaryText, followed by flag and the ImageLoader.
     */
    public CollapsingScaffoldLambda(String primaryText, String secondaryText, boolean flag, ImageLoader imageLoader, int changedFlags) {
        this.kind = 1;
        this.primary = primaryText;
        this.secondary = secondaryText;
        this.flag = flag;
        this.payload = imageLoader;
        this.changedFlags = changedFlags;
    }

    /**
     * The boolean leads here, matching scrollEffect's first parameter. CollapsingToolbar takes it
     * second and SelectedCoachClientBar third.
     */
    public CollapsingScaffoldLambda(boolean flag, ScrollState scrollState, CollapsingToolbarScaffoldState collapsingToolbarScaffoldState, Function0 callback, int changedFlags) {
        this.kind = 2;
        this.flag = flag;
        this.primary = scrollState;
        this.secondary = collapsingToolbarScaffoldState;
        this.payload = callback;
        this.changedFlags = changedFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        switch (kind) {
            case 0: {
                Composer composer = (Composer) composerArg;
                Modifier modifier = (Modifier) this.primary;
                CollapsingToolbarState collapsingToolbarState = (CollapsingToolbarState) this.secondary;
                ComposableLambda composableLambda = (ComposableLambda) this.payload;
                int flags = this.changedFlags;
                CollapsingToolbarKt.CollapsingToolbar(modifier, this.flag, collapsingToolbarState, composableLambda, composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) composerArg;
                String primaryText = (String) this.primary;
                String secondaryText = (String) this.secondary;
                int flags = this.changedFlags;
                SelectedCoachClientBarKt.SelectedCoachClientBar(primaryText, secondaryText, this.flag, (ImageLoader) this.payload, composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) composerArg;
                boolean flag = this.flag;
                ScrollState scrollState = (ScrollState) this.primary;
                CollapsingToolbarScaffoldState collapsingToolbarScaffoldState = (CollapsingToolbarScaffoldState) this.secondary;
                Function0 callback = (Function0) this.payload;
                int flags = this.changedFlags;
                UserProfileScreenKt.scrollEffect(flag, scrollState, collapsingToolbarScaffoldState, callback, composer, RecomposeScopeImplKt.updateChangedFlags(flags | 1));
                return Unit.INSTANCE;
            }
        }
    }
}
