package velrato.android.virtuagym.presentation.screen.workout.editor.model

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
}
