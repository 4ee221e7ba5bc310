package velrato.android.virtuagym.presentation.screen.workout.editor.view

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import velrato.android.activity_core.trainingsessions.domain.ListIndexMapper
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorImageItem
import kotlinx.coroutines.CoroutineScope

/**
 * Supplies an image row as lazy list content. Entries may be null, and each index is keyed through
 * ListIndexMapper.
 */
class WorkoutImagesRowBuilder(
    val items: List<WorkoutEditorImageItem?>,
    val imageLoader: ImageLoader,
    val spacing: Float,
    val imageSize: Long,
    val onImageClick: (Int) -> Unit,
    val editorState: WorkoutEditorState,
    val scope: CoroutineScope,
    val onImageRemove: (Int) -> Unit,
    val listState: LazyListState,
) : LazyListScope.() -> Unit {
    override fun invoke(scope: LazyListScope) {
        // this.scope is used because the scope parameter of invoke is the LazyListScope, not the
        // CoroutineScope property.
        scope.items(
            count = items.size,
            key = ListIndexMapper(items, 3),
            itemContent = WorkoutImagesRowItemContent(
                items = items,
                imageLoader = imageLoader,
                spacing = spacing,
                imageSize = imageSize,
                onImageClick = onImageClick,
                editorState = editorState,
                scope = this.scope,
                onImageRemove = onImageRemove,
                listState = listState,
            ),
        )
    }
}
