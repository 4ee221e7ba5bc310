package velrato.android.virtuagym.presentation.screen.workout.editor.view

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorImageItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel
import velrato.android.virtuagym.pro.duplex.R
import kotlinx.coroutines.CoroutineScope

/**
 * The Composable used to display a single item inside the workout images row.
 *
 * @property items The list of images to show in the row.
 * @property imageLoader The image loader used to resolve the image URLs.
 * @property width The width of the card in dp. The height is 0.55 times the width.
 * @property borderColor The colour of the selected card's border.
 * @property onBottomSheetRequested  A lambda function used to request the display of a bottom sheet.
 * @property state The current state of the workout editor.
 * @property coroutineScope The coroutine scope to use for launching asynchronous operations.
 * @property onImageClick A lambda function used to handle image click events.
 * @property listState The state of the lazy list containing the workout images row.
 */
class WorkoutImagesRowItemContent(
    private val items: List<WorkoutEditorImageItem>,
    private val imageLoader: ImageLoader,
    private val width: Float,
    private val borderColor: Color,
    private val onBottomSheetRequested: (WorkoutEditorViewModel.BottomSheetType) -> Unit,
    private val state: WorkoutEditorState,
    private val coroutineScope: CoroutineScope,
    private val onImageClick: (WorkoutEditorImageItem) -> Unit,
    private val listState: LazyListState,
) {

    /**
     * Called once per lazy row position, with itemScope supplied by the list; idx selects which
     * image this call renders.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope, idx: Int) {
        // idx must be a valid index into items; an index past the end throws rather than showing
        // an empty card.
        val imageItem = items[idx]
        // The same fallback drawable serves both a null model and a failed load, so a missing or
        // broken URL still fills the card instead of leaving it blank.
        val imagePainter = rememberAsyncImagePainter(
            model = imageLoader.buildImageUrl(imageItem.imageUrl, ImageQualityPath.IMAGE_1280_720),
            fallback = painterResource(id = R.drawable.workout_fallback_image),
            error = painterResource(id = R.drawable.workout_fallback_image),
        )

        // Height is tied to width by 0.55, so a 200 dp width gives a card 110 dp tall; every card
        // in the row keeps the same aspect whatever the image size.
        Card(
            modifier = Modifier
                .width(width.dp)
                .height((width * 0.55f).dp),
            colors = CardDefaults.cardColors(containerColor = Color.Transparent),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
        ) {
            // The transparent, zero-elevation card only sets the size, and all visible content,
            // including the already-resolved painter, comes from this call.
            WorkoutImageCardContent(
                imageItem,
                borderColor,
                { sheet -> sheet?.let(onBottomSheetRequested) },
                state,
                coroutineScope,
                onImageClick,
                listState,
                imagePainter
            )(this)
        }
    }
}
