package velrato.android.virtuagym.presentation.screen.workout.editor.model

import android.graphics.Bitmap
import velrato.android.common.presentation.resource.ResourceRetriever

import javax.inject.Inject

/**
 * Holds the workout image picker state for the editor. It is kept as shared mutable fields rather
 * than per-call values.
 */
class WorkoutEditorWorkoutImagesInteractor @Inject constructor() {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    val imageItems: ArrayList<WorkoutEditorImageItem> = ArrayList()

    var imageIndex = 0
    var imageUrl: String? = null
    var hasPendingUpload = false
    var imageName: String? = null

    /**
     * Returns the first selected item in list order, so if several are flagged only the earliest
     * counts. Returns null when the list is empty or nothing is selected.
     */
    fun getSelectedImageItem(): WorkoutEditorImageItem? {
        for (imageItem in imageItems) {
            if (imageItem.isSelected) {
                return imageItem
            }
        }
        return null
    }

    /**
     * The cards of the image row: the plan's image (selected) when it has one, the user's own
     * pictures, then the card that adds one. With [shuffle] the plan's suggestions come in another
     * order; the plan's image stays first.
     */
    fun getWorkoutImages(planImage: String?, shuffle: Boolean): List<WorkoutEditorImageItem> {
        val ownImages = imageItems.filter { it.bitmap != null }
        imageItems.clear()
        planImage?.takeIf { it.isNotEmpty() }?.let { imageItems += WorkoutEditorImageItem(0L, it, null, true, isSelected = ownImages.none { image -> image.isSelected }) }
        imageItems += if (shuffle) ownImages.shuffled() else ownImages
        imageItems += WorkoutEditorImageItem(-1L, null, null, false)
        return imageItems
    }

    /**
     * Adds a picture the user took or picked, stored at [path], as the selected image; it is
     * uploaded when the plan is saved.
     */
    fun addBitmapImage(bitmap: Bitmap, path: String?) {
        imageItems.forEach { it.isSelected = false }
        imageItems.add(0, WorkoutEditorImageItem(imageIndex + 1L, null, bitmap, false, isSelected = true))
        imageIndex++
        imageName = path
        hasPendingUpload = true
    }

    /**
     * Selects [item] in place of the image selected before.
     */
    fun selectImage(item: WorkoutEditorImageItem) {
        imageItems.forEach { it.isSelected = it.id == item.id }
    }
}
