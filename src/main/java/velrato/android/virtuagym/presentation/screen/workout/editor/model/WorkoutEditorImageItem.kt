package velrato.android.virtuagym.presentation.screen.workout.editor.model

import android.graphics.Bitmap

/**
 * A card of the editor's image row: the plan's image on the image host ([isRemoteImage]), a
 * picture the user took or picked ([bitmap]), or, with neither, the card that adds one.
 */
data class WorkoutEditorImageItem(
    val id: Long,
    val imageUrl: String?,
    val bitmap: Bitmap?,
    val isRemoteImage: Boolean,
    val isLoading: Boolean = false,
    var isSelected: Boolean = false,
)
