package velrato.android.virtuagym.presentation.screen.workout.editor.view

import androidx.compose.foundation.lazy.LazyListState
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorImageItem

/**
 * Handles the click on an image in the [WorkoutImagesRow]
 * and triggers a scroll animation.
 */
class ImageSelectScroll(
    private val onImageClick: (WorkoutEditorImageItem) -> Unit,
    private val image: WorkoutEditorImageItem,
    private val listState: LazyListState,
    private val editorState: WorkoutEditorState,
) {
    /**
     * Runs the click callback first, then scrolls. The scroll suspends until the animation ends.
     */
    suspend operator fun invoke() {
        onImageClick(image)
        // The scroll target is the image's position in workoutImages, found by equality, so it
        // follows list order.
        editorState.workoutImages.indexOf(image).let {
            listState.animateScrollToItem(it)
        }
    }
}
