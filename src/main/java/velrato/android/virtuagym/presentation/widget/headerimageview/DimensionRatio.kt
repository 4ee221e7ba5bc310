package velrato.android.virtuagym.presentation.widget.headerimageview

/**
 * The shape of a screen's header image: [width] to [height].
 */
enum class DimensionRatio(val width: Int, val height: Int) {
    FOUR_BY_THREE(4, 3);

    /** The header's height for a header [widthPixels] wide. */
    fun heightFor(widthPixels: Int): Int = widthPixels * height / width
}
