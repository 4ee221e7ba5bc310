package velrato.android.common.data.unit

/**
 * The unit of a height; initial is the short form a body metric carries.
 */
enum class HeightUnit(val initial: String) {
    CM("cm"),
    INCH("in")
}
