/*
 * Draws a round floating action button with a comment icon for a note entry of the workout
 * editor's list. Pressing it passes the note's activity and true to onActivityClicked. The
 * caller's modifier sets the area the enclosing Box takes, and the button sits in that area's
 * bottom end corner. Its outline comes from a custom border stroke built inside the Box and
 * applied through Modifier.border.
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
import velrato.android.virtuagym.presentation.screen.workout.editor.model.NoteWorkoutEditorListItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorActivityItem
import velrato.android.virtuagym.pro.duplex.R

// The note button of the editor's list, moved here from LinkedActivityRow.kt: it names
// classes that exist nowhere (NoteWorkoutEditorListItem, rememberCustomBorderStroke,
// WorkoutEditorShapeWithBorderStroke, PackagedValue, ColorPrimary) and nothing calls it, so this
// file stays out of the build (tools/excluded.txt).

@Composable
fun noteFab(modifier: Modifier = Modifier, listItem: NoteWorkoutEditorListItem, onActivityClicked: (WorkoutEditorActivityItem, Boolean) -> Unit) {
    // contentAlignment BottomEnd places the button in the bottom end corner. That is bottom right
    // in a left-to-right layout and bottom left in a right-to-left one.
    Box(modifier = modifier, contentAlignment = Alignment.BottomEnd) {
        // Built from a list of values and two shape objects. Its only use is as the argument of
        // Modifier.border on the button below.
        val customBorderStrokeShape = rememberCustomBorderStroke(listOf(3, Color(ColorPrimary), 0, PackagedValue.PACKAGABLE_TYPE_FLAG, 8), WorkoutEditorShapeWithBorderStroke(11), RectangleShape)
        // The Boolean given to onActivityClicked is always true from this button.
        // RoundedCornerShape(50) rounds each corner by fifty percent, which makes the button fully
        // round when its width and height are equal.
        FloatingActionButton(modifier = Modifier.border(customBorderStrokeShape), onClick = { onActivityClicked(listItem.activity, true) }, shape = RoundedCornerShape(50)) {
            // Color.Unspecified leaves the drawable's own colours untinted. The fixed content
            // description is what screen readers announce for the button.
            Icon(painter = painterResource(R.drawable.ic_comment_plus_outline), modifier = Modifier, contentDescription = "floating action button add comment", tint = Color.Unspecified)
        }
    }
}

