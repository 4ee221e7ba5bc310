/*
 * Places the workout image cards in a lazy row, building one WorkoutImagesRowItemContent per
 * invoke and calling it for every index.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorImageItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Supplies an image row as lazy list content, each card keyed by its image's id.
 */
class WorkoutImagesRowBuilder(
    val images: List<WorkoutEditorImageItem>,
    val imageLoader: ImageLoader,
    val itemWidth: Dp,
    val color: Color,
    val onTriggerBottomSheet: (WorkoutEditorViewModel.BottomSheetType) -> Unit,
    val state: WorkoutEditorState,
    val scope: CoroutineScope,
    val onImageSelected: (WorkoutEditorImageItem) -> Unit,
    val listState: LazyListState,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // this.scope is the coroutine scope field, not the LazyListScope parameter that shadows
        // it. itemWidth is passed as its raw dp number rather than a Dp.
        val content = WorkoutImagesRowItemContent(images, imageLoader, itemWidth.value, color, onTriggerBottomSheet, state, this.scope, onImageSelected, listState)
        scope.items(
            count = images.size,
            key = { index -> images[index].id },
            itemContent = { index -> content(this, index) },
        )
    }
}
