package velrato.android.common.presentation.image.loader

/**
 * The sizes the image server renders; [path] is the segment that selects one in an image URL.
 */
enum class ImageQualityPath(val width: Int, val height: Int) {
    ACTIVITY_THUMB_180_180(180, 180),
    CHALLENGE_THUMB_600_600(600, 600),
    CLUB_BANNER_WIDGET_THUMB_640_300(640, 300),
    COACH_HOME_THUMB_220_220(220, 220),
    COMMUNITY_THUMB_220_220(220, 220),
    IMAGE_1280_720(1280, 720),
    IMAGE_ZOOM_THUMB_1280_1280(1280, 1280),
    NOTE_THUMB_220_220(220, 220),
    PROFILE_PICTURE_THUMB_220_220(220, 220),
    USER_PROFILE_COVER_THUMB_1000_250(1000, 250);

    /**
     * Example: IMAGE_1280_720 gives "thumb/1280x720". Renaming a constant keeps its URLs; changing
     * its numbers changes them.
     */
    val path: String
        get() = "thumb/${width}x$height"
}
