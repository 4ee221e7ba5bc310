/*
 * A Kotlin no-argument function object that captures a coroutine scope, a callback, an image item,
 * a list state and an editor state. On each invoke it builds a new block from the last four of
 * these, passes that block with the scope to BuildersKt.c, and returns Unit. The variant only
 * decides which of two WorkoutImagesRow block classes is built: 0 picks the one ending in
 * $2$1$2$1$1, and any other value picks the one ending in $2$1$3$1$1.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view;

import androidx.compose.foundation.lazy.LazyListState;

import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorImageItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

public final class WorkoutImagesRowLauncher implements Function0 {
    public final int variant;
    public final WorkoutEditorState editorState;
    public final WorkoutEditorImageItem item;
    public final LazyListState listState;
    public final CoroutineScope scope;
    public final Function1 callback;

    /**
     * Arguments arrive in a different order from the fields, with the variant last.
     */
    public WorkoutImagesRowLauncher(CoroutineScope coroutineScope, Function1 function1, WorkoutEditorImageItem workoutEditorImageItem, LazyListState lazyListState, WorkoutEditorState workoutEditorState, int i) {
        this.variant = i;
        this.scope = coroutineScope;
        this.callback = function1;
        this.listState = lazyListState;
        this.item = workoutEditorImageItem;
        this.editorState = workoutEditorState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                WorkoutEditorScreenKt$WorkoutImagesRow$1$1$2$1$2$1$1 block = new WorkoutEditorScreenKt$WorkoutImagesRow$1$1$2$1$2$1$1(this.callback, this.item, this.listState, this.editorState, null);
                CoroutineScope coroutineScope = this.scope;
                BuildersKt.c(coroutineScope, null, null, block, 3);
                return Unit.INSTANCE;
            // Every variant except 0 takes this branch, negative values included; the call differs
            // from case 0 only in the block class.
            default:
                WorkoutEditorScreenKt$WorkoutImagesRow$1$1$2$1$3$1$1 block2 = new WorkoutEditorScreenKt$WorkoutImagesRow$1$1$2$1$3$1$1(this.callback, this.item, this.listState, this.editorState, null);
                CoroutineScope coroutineScope2 = this.scope;
                BuildersKt.c(coroutineScope2, null, null, block2, 3);
                return Unit.INSTANCE;
        }
    }
}
