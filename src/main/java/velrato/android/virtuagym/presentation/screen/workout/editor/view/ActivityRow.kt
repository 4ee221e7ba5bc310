/*
 * Renders one activity entry of the workout editor list as a row: a thumbnail with an optional PRO
 * badge, a title line with an optional note icon, a subtitle and detail line, and a trailing
 * checkbox. Data comes in through listItem and the caller-owned isChecked flag. User actions go
 * out through two callbacks: a tap anywhere on the row reports the item, and a checkbox toggle
 * reports the item with its new value. The only state the row keeps is which image source the
 * painter loads, remembered per thumbnail URL.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import android.text.TextUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.rememberAsyncImagePainter

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.compose.checkbox.RoundedCheckBox
import velrato.android.compose.extensions.listSpacing
import velrato.android.virtuagym.pro.duplex.R
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorActivityItem

// Draws one activity in the editor list with its thumbnail, texts and selection checkbox.
@Composable
internal fun ActivityRow(
    modifier: Modifier = Modifier,
    onActivityClicked: (WorkoutEditorActivityItem) -> Unit,
    listItem: WorkoutEditorActivityItem,
    isChecked: Boolean,
    imageLoader: ImageLoader,
    subtitleColor: Color,
    accentColor: Color,
    onActivityCheckboxClicked: (WorkoutEditorActivityItem, Boolean) -> Unit,
) {
    // Recomputed on every recomposition; a new value changes the key of the remembered state below
    // and resets it.
    val thumbUrl = imageLoader.buildImageUrl(listItem.thumbnailPath, ImageQualityPath.ACTIVITY_THUMB_180_180)
    // The thumbnail URL seeds the state, so the first load requests the resized 180x180 image. If
    // that load fails, onError swaps the state to the raw listItem.imageUrl. That change
    // recomposes the row and the painter retries with the full-size source. The state is
    // remembered with the thumbnail URL as key, so a row reused for a different item starts again
    // from that item's thumbnail.
    val imageUrl = remember(thumbUrl) { mutableStateOf<String?>(thumbUrl) }
    // On a failed load the model becomes listItem.thumbnailPath itself, the same value passed into
    // buildImageUrl above. If that load fails too, onError writes the same string again; the
    // state's default structural equality sees no change, so it does not recompose or retry again.
    val painter = rememberAsyncImagePainter(
        model = imageUrl.value,
        onError = { imageUrl.value = listItem.thumbnailPath },
    )

    // SpaceBetween puts the weighted content row on the left and the checkbox at the far right
    // edge. The click handler covers the whole row, including the area around the checkbox.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clickable { onActivityClicked(listItem) }
            .background(Color.White),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives this row all the width left after the checkbox is measured. The minimum
        // height keeps short rows at the standard item height.
        Row(
            modifier = Modifier.weight(1f).heightIn(min = dimensionResource(R.dimen.list_item_height_activity)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The box has the same size as the thumbnail, so the image and the badge are placed
            // relative to the thumbnail's bounds.
            Box(
                modifier = Modifier.size(dimensionResource(R.dimen.list_item_height_activity_thumb)),
                contentAlignment = Alignment.TopStart,
            ) {
                Image(
                    painter = painter,
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier
                        .size(dimensionResource(R.dimen.list_item_height_activity_thumb))
                        .align(Alignment.Center)
                        .clip(RoundedCornerShape(dimensionResource(R.dimen.items_corner_radius_small))),
                )

                if (listItem.isPro) {
                    // The badge is centered on the bottom edge and then moved 8dp down, so 8dp of
                    // its 12dp height hang below the thumbnail. Offset does not change layout size
                    // and the box is not clipped, so that part overlaps the space below the image.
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
            // Horizontal gap between the thumbnail and the text column.
            Spacer(Modifier.width(listSpacing()))
            // The title row and the subtitle row sit 4dp apart, with list spacing above and below
            // them.
            Column(
                modifier = Modifier
                    .wrapContentHeight()
                    .padding(vertical = listSpacing()),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Requires listItem.activity to be non-null; a null activity throws here while
                    // the row is being composed.
                    if (listItem.activity!!.hasNote()) {
                        Icon(
                            painter = painterResource(R.drawable.ic_note),
                            modifier = Modifier
                                .size(24.dp)
                                .padding(end = listSpacing()),
                            contentDescription = "activity note",
                            tint = accentColor,
                        )
                    }
                    // Takes 90% of the width left in this row after the optional icon. A null
                    // title shows as blank, and a long title is cut to one ellipsized line.
                    Text(
                        modifier = Modifier.fillMaxWidth(.9f),
                        text = listItem.title ?: "",
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        softWrap = false,
                        fontWeight = FontWeight.Bold,
                        fontSize = 16.sp,
                    )
                }
                // Limited to 80% of the column width, so the subtitle and detail stop short of the
                // checkbox side.
                Row(
                    modifier = Modifier.fillMaxWidth(.8f),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    // TextUtils.isEmpty returns true for null as well as zero-length text, so the
                    // !! below only runs on a non-empty string.
                    if (!TextUtils.isEmpty(listItem.subtitle)) {
                        // Width is capped at content_spacing_huge, so a long subtitle is
                        // ellipsized and the detail text still has room.
                        Text(
                            text = listItem.subtitle!!,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            softWrap = false,
                            color = subtitleColor,
                            fontSize = 14.sp,
                            modifier = Modifier
                                .padding(end = listSpacing())
                                .widthIn(max = dimensionResource(R.dimen.content_spacing_huge)),
                        )
                    }
                    // Shown whenever detail is non-null, even if it is empty. weight(1f) gives it
                    // the space left after the subtitle, and it is ellipsized to one line.
                    listItem.detail?.let {
                        Text(
                            modifier = Modifier.weight(1f),
                            text = it,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            softWrap = false,
                            color = colorResource(R.color.fg_text_secondary),
                            fontSize = 14.sp,
                        )
                    }
                }
            }
        }
        // The checkbox does not keep its own checked state. It shows isChecked and reports the
        // requested new value to the caller, which must pass back an updated isChecked for the
        // change to appear.
        RoundedCheckBox(
            modifier = Modifier.size(18.dp),
            onCheckChanged = {
                onActivityCheckboxClicked(listItem, it)
            },
            checked = isChecked,
            color = accentColor,
        )
    }
}
