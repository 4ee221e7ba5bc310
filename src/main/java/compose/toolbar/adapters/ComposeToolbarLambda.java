/*
 * Replays one of four composables, chosen by index, that all take changed flags, a colour, a
 * composer and a modifier. Each instance keeps the colour, the modifier and the original flags,
 * and invoke passes them on with bit 0 set.
 */
package compose.toolbar.adapters;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import velrato.android.virtuagym.presentation.screen.composepost.components.StaffLabelKt;
import velrato.android.virtuagym.presentation.screen.group.detail.view.GroupDetailCollapsibleToolbarKt;
import velrato.android.virtuagym.presentation.screen.profile.compose.UserProfileCollapsibleToolbarKt;
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

// Recomposition lambda shared by several composables; the index selects which one is re-invoked.
public final /* synthetic */ class ComposeToolbarLambda implements Function2 {
    public final /* synthetic */ int index;
    /**
     * The colour in the packed long form that Compose Color takes on the JVM.
     */
    public final /* synthetic */ long color;
    public final /* synthetic */ Modifier modifier;
    public final /* synthetic */ int changed;

    /**
     * Always sets index 0, so instances built this way re-run StaffLabel.
     */
    public /* synthetic */ ComposeToolbarLambda(long color, Modifier modifier, int changed) {
        this.index = 0;
        this.color = color;
        this.modifier = modifier;
        this.changed = changed;
    }

    /**
     * The caller picks the index; any value other than 0, 1 or 2 re-runs dashedLine.
     */
    public /* synthetic */ ComposeToolbarLambda(Modifier modifier, long color, int changed, int index) {
        this.index = index;
        this.modifier = modifier;
        this.color = color;
        this.changed = changed;
    }

    /**
     * The boxed Integer is dereferenced only as a null check. The argument order puts the flags
     * first and the modifier last, unlike the screen lambdas.
     */
    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        ((Integer) changedArg).getClass();
        switch (this.index) {
            case 0:
                StaffLabelKt.StaffLabel(RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.color, (Composer) composerArg, this.modifier);
                return Unit.INSTANCE;
            case 1:
                // Indices 1 and 2 call two distinct ToolbarBackground functions from separate
                // classes, so swapping the index changes which one runs.
                GroupDetailCollapsibleToolbarKt.ToolbarBackground(RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.color, (Composer) composerArg, this.modifier);
                return Unit.INSTANCE;
            case 2:
                UserProfileCollapsibleToolbarKt.ToolbarBackground(RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.color, (Composer) composerArg, this.modifier);
                return Unit.INSTANCE;
            default:
                WorkoutEditorScreenKt.dashedLine(RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.color, (Composer) composerArg, this.modifier);
                return Unit.INSTANCE;
        }
    }
}
