/*
 * Captures every argument of CommentRowKt.CommentRow so the row can be drawn again later through a
 * Function2 call that takes a Composer and an Integer. The constructor only stores values. Each
 * invoke forwards them unchanged to CommentRow, followed by the supplied Composer and two flag
 * words recomputed from the stored ones.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import velrato.android.common.domain.model.comment.Comment;
import velrato.android.common.presentation.image.loader.ImageLoader;
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class CommentRowComposable implements Function2 {
    public final Comment comment;
    public final ImageLoader imageLoader;
    public final long primaryColor;
    public final long secondaryColor;
    public final DeeplinkHandler deeplinkHandler;
    public final Modifier modifier;
    public final int index;
    public final Function2 primaryAction;
    public final Function2 secondaryAction;
    public final Function1 primaryItemAction;
    public final Function1 secondaryItemAction;
    /**
     * Both flag words are stored raw and adjusted through updateChangedFlags only inside invoke,
     * so every call starts from the same stored values.
     */
    public final int changed;
    public final int changed1;

    public CommentRowComposable(Comment comment, ImageLoader imageLoader, long primaryColor, long secondaryColor, DeeplinkHandler deeplinkHandler, Modifier modifier, int index, Function2 primaryAction, Function2 secondaryAction, Function1 primaryItemAction, Function1 secondaryItemAction, int changed, int changed1) {
        this.comment = comment;
        this.imageLoader = imageLoader;
        this.primaryColor = primaryColor;
        this.secondaryColor = secondaryColor;
        this.deeplinkHandler = deeplinkHandler;
        this.modifier = modifier;
        this.index = index;
        this.primaryAction = primaryAction;
        this.secondaryAction = secondaryAction;
        this.primaryItemAction = primaryItemAction;
        this.secondaryItemAction = secondaryItemAction;
        this.changed = changed;
        this.changed1 = changed1;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be a Composer; any other type throws ClassCastException here.
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // The Integer argument is only cast, and its value is ignored. Only the first flag word
        // gets bit 0 ORed in before updateChangedFlags, so changed = 4 becomes 5. changed1 is
        // passed through as stored.
        int changedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        int changedFlags1 = RecomposeScopeImplKt.updateChangedFlags(this.changed1);
        Function1 primaryItemAction = this.primaryItemAction;
        Function1 secondaryItemAction = this.secondaryItemAction;
        // The argument order must match CommentRow's parameter list exactly, with the Composer and
        // the two flag words last.
        CommentRowKt.CommentRow(this.comment, this.imageLoader, this.primaryColor, this.secondaryColor, this.deeplinkHandler, this.modifier, this.index, this.primaryAction, this.secondaryAction, primaryItemAction, secondaryItemAction, composer, changedFlags, changedFlags1);
        return Unit.INSTANCE;
    }
}
