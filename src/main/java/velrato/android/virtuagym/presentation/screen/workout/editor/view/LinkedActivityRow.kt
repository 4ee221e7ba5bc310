/*
 * Renders a group of linked workout activities as a stacked column of rows, each with a thumbnail,
 * an optional pro badge, a title and info texts, plus a dashed connector with link icons joining
 * the rows. LinkedActivityRow loops over the group's activities and decides each row's role
 * (first, middle, last) from its index. Each row measures its own height after layout, and that
 * height sizes and offsets the connector drawn by dashedLine. Only the first row carries a
 * checkbox, whose toggle is sent to the owning group found through linkedItemParentMap.
 * activitiesSettings builds a separate header row with a title and a settings cog.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import android.text.TextUtils
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import coil.compose.rememberAsyncImagePainter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.compose.checkbox.RoundedCheckBox
import velrato.android.compose.extensions.spacingLarge
import velrato.android.compose.extensions.spacingMedium
import velrato.android.compose.extensions.spacingSmall
import velrato.android.compose.util.ReorderableLazyListState
import velrato.android.virtuagym.presentation.screen.workout.editor.model.LinkedActivitiesWorkoutEditorListItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorActivityItem
import velrato.android.virtuagym.pro.duplex.R

// ---- top-level functions ----

@Composable
fun dashedLine(color: Color, modifier: Modifier) {
    // Draws one vertical dashed stroke centred horizontally across the full canvas height; Canvas
    // sizes are in pixels, so the dash, gap and stroke width are pixel values, not dp.
    Canvas(modifier = modifier) {
        // The interval array alternates on and off lengths: 20 pixels drawn, then 10 pixels
        // skipped, repeated down the line.
        val pathEffect = PathEffect.dashPathEffect(floatArrayOf(20f, 10f))
        drawLine(
            color = color,
            start = Offset(size.width / 2, 0f),
            end = Offset(size.width / 2, size.height),
            pathEffect = pathEffect,
            strokeWidth = 5f,
        )
    }
}

/**
 * Draws every activity of listItem as its own row. Clicking a row passes that activity to
 * onActivityClicked. localDensity turns measured pixel heights into dp. state is read only to find
 * the dragged index, which raises a connector above its neighbours.
 */
@Composable
fun LinkedActivityRow(
    modifier: Modifier = Modifier,
    localDensity: Density,
    onActivityClicked: (WorkoutEditorActivityItem) -> Unit,
    listItem: LinkedActivitiesWorkoutEditorListItem,
    state: ReorderableLazyListState,
    imageLoader: ImageLoader,
    primaryColor: Color,
    accentColor: Color,
    linkedItemParentMap: Map<WorkoutEditorActivityItem, LinkedActivitiesWorkoutEditorListItem>,
    onActivityCheckboxClickedForLinkedItem: (LinkedActivitiesWorkoutEditorListItem, Boolean) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start,
    ) {
        val activities = listItem.activities
        // Each activity gets one row, and its index picks its role; with a single activity both
        // isFirst and isLast are true, so that row gets the checkbox and the first-row connector.
        activities.forEachIndexed { index, item ->
            val isLast = index == activities.size - 1
            val isFirst = index == 0
            // The selection belongs to the whole group, so every row computes the same value, but
            // only the first row's checkbox uses it.
            val isSelected = listItem.isSelected()
            val thumbnailUrl = imageLoader.buildImageUrl(item.thumbnailPath, ImageQualityPath.ACTIVITY_THUMB_180_180)
            // Starts with the 180x180 thumbnail URL; if loading fails, onError swaps the model to
            // the raw thumbnailPath, which makes the painter try again with that path. Keying
            // remember on thumbnailUrl resets the fallback when the item's URL changes.
            var imageUrl by remember(thumbnailUrl) { mutableStateOf(thumbnailUrl) }
            val painter = rememberAsyncImagePainter(
                model = imageUrl,
                onError = { imageUrl = item.thumbnailPath },
            )
            // Starts at 0dp, so the connector has zero height on the first frame;
            // onGloballyPositioned below fills in the measured height, which triggers a
            // recomposition with real sizes.
            var rowHeight by remember { mutableStateOf(0.dp) }
            // Connector line spans 7/9 of the row height and is shifted by 1/9 of it.
            val (lineHeight, lineOffset) = remember(rowHeight) {
                // Example: a measured row of 72dp gives lineHeight 56dp and lineOffset 8dp; the
                // pair is recomputed only when rowHeight changes.
                Pair(rowHeight * 0.7777778f, rowHeight * 0.11111111f)
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .clickable { onActivityClicked(item) }
                    .background(Color.White),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) gives this inner row all width left beside the 18dp checkbox slot,
                // and its measured height becomes rowHeight in dp.
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .heightIn(min = dimensionResource(R.dimen.list_item_height_activity))
                        .onGloballyPositioned { coordinates ->
                            rowHeight = with(localDensity) { coordinates.size.height.toDp() }
                        },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The box has the thumbnail's size, so the pro badge can be aligned to the
                    // thumbnail's bottom edge.
                    Box(modifier = Modifier.size(dimensionResource(R.dimen.list_item_height_activity_thumb))) {
                        Image(
                            painter = painter,
                            contentDescription = null,
                            modifier = Modifier
                                .size(dimensionResource(R.dimen.list_item_height_activity_thumb))
                                .align(Alignment.Center)
                                .clip(RoundedCornerShape(dimensionResource(R.dimen.items_corner_radius_small))),
                            contentScale = ContentScale.Crop,
                        )
                        // The badge is pushed 8dp below the thumbnail's bottom edge so it overlaps
                        // that edge, and is drawn at 80% opacity.
                        if (item.isPro) {
                            Image(
                                painter = painterResource(R.drawable.ic_pro_label),
                                contentDescription = "PRO badge",
                                modifier = Modifier
                                    .width(24.dp)
                                    .height(12.dp)
                                    .align(Alignment.BottomCenter)
                                    .offset(y = 8.dp)
                                    .alpha(0.8f),
                                contentScale = ContentScale.Crop,
                            )
                        }
                    }

                    // A connector is drawn when this activity links to the next one, or on the
                    // last row, which closes the chain even though it links onward to nothing.
                    if (item.isLinked || isLast) {
                        val isMiddle = !isFirst && !isLast
                        val draggingIndex = state.getDraggedItemIndex()
                        // Raised to z-index 1 only when getDraggedItemIndex equals this row's
                        // index within the group; otherwise it stays at 0.
                        Box(
                            modifier = Modifier
                                .width(16.dp)
                                .height(lineHeight)
                                .background(Color.White)
                                .zIndex(if (draggingIndex == null || index != draggingIndex) 0f else 1f)
                                .then(
                                    if (isFirst) {
                                        // The first row's line starts lineOffset lower (8dp in the
                                        // 72dp example), so the chain begins below the row's top;
                                        // isFirst is tested first, so a one-item group lands here.
                                        Modifier.height(lineHeight).offset(y = lineOffset)
                                    } else if (isLast) {
                                        // The last row's line moves up by half the offset (-4dp in
                                        // the example), meeting the row above it.
                                        Modifier.height(lineHeight).offset(y = -lineOffset / 2)
                                    } else {
                                        // Middle rows move down by half the offset (+4dp in the
                                        // example), linking the rows above and below.
                                        Modifier.height(lineHeight).offset(y = lineOffset / 2)
                                    }
                                ),
                            contentAlignment = Alignment.TopCenter,
                        ) {
                            dashedLine(color = primaryColor, modifier = Modifier.fillMaxSize())
                            // Every row but the first gets a link icon at the top of its line,
                            // pulled up by twice lineOffset (-16dp in the example); its white
                            // background hides the dashes behind the icon.
                            if (isMiddle || isLast) {
                                Box(
                                    modifier = Modifier
                                        .size(16.dp)
                                        .offset(y = -lineOffset * 2)
                                        .zIndex(1f)
                                        .background(Color.White),
                                ) {
                                    Icon(
                                        painter = painterResource(R.drawable.ic_link_variant),
                                        contentDescription = null,
                                        modifier = Modifier.size(16.dp),
                                        tint = primaryColor,
                                    )
                                }
                            }
                        }
                    }
                    // Rows with no connector get a spacingLarge gap where the connector would
                    // otherwise be.
                    if (!item.isLinked && !isLast) {
                        Spacer(modifier = Modifier.width(spacingLarge()))
                    }
                    Spacer(modifier = Modifier.width(spacingMedium()))

                    Column(
                        modifier = Modifier
                            .wrapContentHeight()
                            .padding(vertical = spacingMedium()),
                        verticalArrangement = Arrangement.spacedBy(spacingSmall()),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Row(
                            modifier = Modifier,
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            val activity = item.activity
                            // The note icon appears only when the activity object exists and
                            // reports a note.
                            if (activity != null && activity.hasNote()) {
                                Icon(
                                    painter = painterResource(R.drawable.ic_note),
                                    contentDescription = "activity note",
                                    modifier = Modifier
                                        .size(24.dp)
                                        .padding(end = spacingMedium()),
                                    tint = accentColor,
                                )
                            }
                            // A null title shows as empty text; the title takes 90% of the width
                            // and cuts off with an ellipsis on one line.
                            Text(
                                text = item.title ?: "",
                                modifier = Modifier.fillMaxWidth(0.9f),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                            )
                        }
                        Row(
                            modifier = Modifier.fillMaxWidth(0.8f),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            val primaryInfo = item.subtitle
                            // TextUtils.isEmpty is true for both null and empty strings, so the !!
                            // below runs only on a non-empty subtitle.
                            if (!TextUtils.isEmpty(primaryInfo)) {
                                Text(
                                    text = primaryInfo!!,
                                    modifier = Modifier
                                        .padding(end = spacingMedium())
                                        .widthIn(max = dimensionResource(R.dimen.content_spacing_huge)),
                                    color = primaryColor,
                                    fontSize = 14.sp,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                )
                            }
                            val secondaryInfo = item.detail
                            // The detail is shown whenever it is not null, even if empty, and
                            // takes the width the subtitle leaves over.
                            if (secondaryInfo != null) {
                                Text(
                                    text = secondaryInfo,
                                    modifier = Modifier.weight(1f),
                                    color = colorResource(R.color.fg_text_secondary),
                                    fontSize = 14.sp,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                )
                            }
                        }
                    }
                }

                // Only the first row shows the checkbox; the others put an 18dp spacer in its
                // place so every row gets the same width for its content.
                if (isFirst) {
                    RoundedCheckBox(
                        Modifier.size(18.dp),
                        isSelected,
                        accentColor,
                        { isChecked ->
                            linkedItemParentMap[item]?.let { parent ->
                                onActivityCheckboxClickedForLinkedItem(parent, isChecked)
                            }
                        },
                    )
                } else {
                    Spacer(modifier = Modifier.size(18.dp))
                }
            }
        }
    }
}

/**
 * Builds a header row with the bold activities title and a cog icon; tapping the cog runs
 * onSettingsClicked if one was passed, and with the null default the tap does nothing.
 */
@Composable
private fun activitiesSettings(onSettingsClicked: (() -> Unit)? = null) {
    Row(modifier = Modifier, horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        Text(text = stringResource(R.string.title_activities), modifier = Modifier, fontSize = 14.sp, color = colorResource(R.color.fg_text_primary), fontWeight = FontWeight.Bold)
        Icon(painter = painterResource(R.drawable.ic_cog_outline), modifier = Modifier.clickable(onClick = { onSettingsClicked?.invoke() }, onClickLabel = "workout settings"), contentDescription = null, tint = colorResource(R.color.fg_text_primary))
    }
}
