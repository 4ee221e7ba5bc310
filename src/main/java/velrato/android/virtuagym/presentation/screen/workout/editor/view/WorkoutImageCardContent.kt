/*
 * Draws one slot of the workout image row in one of two ways. When the item has no URL, no bitmap
 * and is not loading, it shows a dashed add-image button that asks for the add-image options
 * sheet. Otherwise it shows the image, cropped into a rounded shape, with a colored border only
 * when the item equals the editor's selected image. Clicking an image launches a coroutine in the
 * given scope. That coroutine reports the selection, then animates the row to the image's index in
 * editorState.workoutImages.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImagePainter
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import velrato.android.compose.button.BrandedDashedBorderActionButton
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorImageItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel
import velrato.android.virtuagym.pro.duplex.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The image card content in the [WorkoutImagesRow].
 */
internal class WorkoutImageCardContent(
    private val image: WorkoutEditorImageItem,
    private val borderColor: Color,
    private val onSheetRequest: (sheetToOpen: WorkoutEditorViewModel.BottomSheetType?) -> Unit,
    private val editorState: WorkoutEditorState,
    private val scope: CoroutineScope,
    private val onImageSelected: (WorkoutEditorImageItem) -> Unit,
    private val listState: LazyListState,
    private val painter: AsyncImagePainter,
) {

    /**
     * Each composition re-reads image and editorState, so the button-or-image choice and the
     * border follow their current values.
     */
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // A local copy gives the empty check and the bitmap branch one value, and lets the null
        // check smart-cast it.
        val bitmap = image.bitmap
        // A loading item with no URL and no bitmap still takes the image branch and is drawn
        // through the painter.
        if (image.imageUrl == null && bitmap == null && image.isLoading.not()) {
            // Add image button
            BrandedDashedBorderActionButton(
                Modifier.fillMaxSize(),
                R.drawable.ic_add_circle,
                stringResource(R.string.add_image),
                borderColor,
                onButtonClick = remember(onSheetRequest) {
                    {
                        // Keyed on onSheetRequest, remember reuses this lambda across
                        // recompositions until the callback itself changes.
                        onSheetRequest(WorkoutEditorViewModel.BottomSheetType.ADD_IMAGE_OPTIONS)
                    }
                },
            )
        } else {
            // The when below compares this to the item by equality, so any item equal to the
            // selected one gets the highlight.
            val selectedWorkoutImage = editorState.selectedWorkoutImage
            // Both image branches share this chain: fill the slot, clip to keyline1 rounded
            // corners, then draw the border with the same shape.
            val clickableModifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(dimensionResource(R.dimen.keyline1)))
                .border(
                    border = when (image) {
                        // The selected image gets a 2 dp border in borderColor; every other image
                        // gets a zero-width border with Color.Unspecified.
                        selectedWorkoutImage ->
                            BorderStroke(
                                width = 2.dp,
                                color = borderColor,
                            )

                        else -> BorderStroke(0.dp, Color.Unspecified)
                    },
                    shape = RoundedCornerShape(
                        dimensionResource(R.dimen.keyline1),
                    ),
                )
            // A decoded bitmap wins over the painter, even when an imageUrl is also set.
            if (bitmap != null) {
                Image(
                    bitmap = bitmap.asImageBitmap(),
                    contentDescription = "Workout Image",
                    modifier = clickableModifier
                        .clickable(
                            onClick = remember(
                                scope,
                                onImageSelected,
                                image,
                                listState,
                                editorState,
                            ) {
                                {
                                    // The click is launched in the supplied scope because the
                                    // scroll animation is a suspend call. The remember keys
                                    // rebuild the lambda when any captured input changes.
                                    scope.launch {
                                        // Calls onImageSelected first, then scrolls. For example,
                                        // the third image in editorState.workoutImages scrolls the
                                        // row to index 2.
                                        ImageSelectScroll(
                                            onImageSelected,
                                            image,
                                            listState,
                                            editorState,
                                        )()
                                    }
                                }
                            },
                        ),
                    contentScale = ContentScale.Crop,
                )
            } else {
                // This painter path covers items with only a URL or still loading.
                Image(
                    painter = painter,
                    contentDescription = "Workout Image",
                    modifier = clickableModifier
                        .clickable(
                            onClick = remember(
                                scope,
                                onImageSelected,
                                image,
                                listState,
                                editorState,
                            ) {
                                {
                                    scope.launch {
                                        // Runs the same select-then-scroll steps as the bitmap
                                        // branch; ImageSelectScrollAlt has the same body as
                                        // ImageSelectScroll.
                                        ImageSelectScrollAlt(
                                            onImageSelected,
                                            image,
                                            listState,
                                            editorState,
                                        )()
                                    }
                                }
                            },
                        ),
                    contentScale = ContentScale.Crop,
                )
            }
        }
    }
}
