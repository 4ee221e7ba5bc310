/*
 * Stores the arguments of WorkoutEditorScreenKt.ActivityListItem so one activity row can be drawn
 * again through a Function2 call with a Composer and an Integer. invoke passes the fields in
 * constructor order, then the Composer and a flag word built from changed.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import velrato.android.common.presentation.image.loader.ImageLoader;
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorActivityItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class WorkoutEditorItemComposable implements Function2 {
    public final Modifier modifier;
    public final Function1 onItemAction;
    public final WorkoutEditorActivityItem item;
    /**
     * Forwarded as the fourth argument of ActivityListItem; nothing in this class reads it.
     */
    public final boolean enabled;
    public final ImageLoader imageLoader;
    public final long primaryColor;
    public final long secondaryColor;
    public final Function2 onAction;
    public final int changed;

    public WorkoutEditorItemComposable(Modifier modifier, Function1 onItemAction, WorkoutEditorActivityItem workoutEditorActivityItem, boolean enabled, ImageLoader imageLoader, long primaryColor, long secondaryColor, Function2 onAction, int changed) {
        this.modifier = modifier;
        this.onItemAction = onItemAction;
        this.item = workoutEditorActivityItem;
        this.enabled = enabled;
        this.imageLoader = imageLoader;
        this.primaryColor = primaryColor;
        this.secondaryColor = secondaryColor;
        this.onAction = onAction;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be a Composer and the second an Integer, or a ClassCastException
        // is thrown. The Integer's value is not used.
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // Bit 0 is ORed into changed on each call before updateChangedFlags, so 2 becomes 3 and 3
        // stays 3.
        WorkoutEditorScreenKt.ActivityListItem(this.modifier, this.onItemAction, this.item, this.enabled, this.imageLoader, this.primaryColor, this.secondaryColor, this.onAction, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}
