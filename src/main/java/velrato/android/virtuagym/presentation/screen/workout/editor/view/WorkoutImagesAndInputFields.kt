/*
 * Builds two parts of the workout editor screen in Compose: a horizontally scrolling row of
 * workout images, and a column with title and description text inputs. The image row sizes its
 * items from the current screen width. It passes the images, loader, colour, editor state,
 * coroutine scope and callbacks on to WorkoutImagesRowBuilder, which builds the items. The input
 * section stores no text itself: it takes MutableState values owned by the caller and forwards
 * every edit through the two callbacks.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.compose.edittext.RoundedBackgroundEditText
import velrato.android.compose.extensions.screenPadding
import velrato.android.compose.extensions.sectionSpacing
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.virtuagym.pro.duplex.R
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorImageItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel
import kotlinx.coroutines.CoroutineScope

@Composable
fun WorkoutImagesRow(
    workoutImages: List<WorkoutEditorImageItem>,
    color: Color,
    scope: CoroutineScope,
    imageLoader: ImageLoader,
    state: WorkoutEditorState,
    onImageSelected: (WorkoutEditorImageItem) -> Unit,
    onTriggerBottomSheet: (WorkoutEditorViewModel.BottomSheetType) -> Unit
) {
    // The row and WorkoutImagesRowBuilder get the same remembered scroll state, so anything the
    // builder does with it acts on the list actually shown.
    val listState = rememberLazyListState()

    // Each item occupies 65% of the screen width.
    val configuration = LocalConfiguration.current
    val screenWidthDP = configuration.screenWidthDp
    // screenWidthDp is an Int, so the result is a Dp; for example, a 400 dp wide screen gives
    // items 260 dp wide. Reading LocalConfiguration means a width change, such as rotation,
    // recomposes the row with the new size.
    val itemWidth = screenWidthDP.dp * 0.65f

    // The content padding insets the first and last items by the screen padding, and keyline1 sets
    // the gap between neighbouring items.
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        state = listState,
        contentPadding = PaddingValues(horizontal = screenPadding()),
        horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.keyline1)),
        content = WorkoutImagesRowBuilder(
            images = workoutImages,
            imageLoader = imageLoader,
            itemWidth = itemWidth,
            color = color,
            onTriggerBottomSheet = onTriggerBottomSheet,
            state = state,
            scope = scope,
            onImageSelected = onImageSelected,
            listState = listState
        )
    )
}

/**
 * The title field uses the edit text's default line and action settings. The description field
 * allows several lines, is capped at 5 visible lines and 500 characters, and uses ImeAction.None.
 * The caller's modifier applies only to the outer column.
 */
@Composable
fun WorkoutInputFieldSections(
    modifier: Modifier,
    workoutTitleInputValue: MutableState<TextFieldValue>,
    workoutDescriptionInputValue: MutableState<TextFieldValue>,
    onWorkoutTitleValueChanged: (TextFieldValue) -> Unit,
    onWorkoutDescriptionValueChanged: (TextFieldValue) -> Unit
) {
    // A single remembered FocusRequester lasts across recompositions and is given to both fields.
    val focusRequester = remember { FocusRequester() }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Workout Title
        RoundedBackgroundEditText(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = dimensionResource(R.dimen.default_row_height)),
            inputValue = workoutTitleInputValue,
            hint = stringResource(R.string.name),
            textStyle = VirtuagymTypography.bodyMedium.copy(color = colorResource(R.color.fg_text_primary)),
            hintStyle = VirtuagymTypography.bodyMedium,
            focusRequester = focusRequester,
            onValueChange = { onWorkoutTitleValueChanged(it) }
        )

        // The section spacing keeps the two rounded fields visually separate. Both fields share
        // the same minimum row height.
        Spacer(modifier = Modifier.height(sectionSpacing()))

        // Workout Description
        RoundedBackgroundEditText(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = dimensionResource(R.dimen.default_row_height)),
            inputValue = workoutDescriptionInputValue,
            hint = stringResource(R.string.add_a_description),
            imeAction = ImeAction.None,
            singleLine = false,
            maxLines = 5,
            maxLength = 500,
            textStyle = VirtuagymTypography.bodyMedium.copy(color = colorResource(R.color.fg_text_primary)),
            hintStyle = VirtuagymTypography.bodyMedium,
            focusRequester = focusRequester,
            onValueChange = { onWorkoutDescriptionValueChanged(it) }
        )
    }
}
