package velrato.android.common.data.unit

import velrato.android.virtuagym.pro.duplex.R

/**
 * The unit of a height; initial is the short form a body metric carries, nameResId its name on
 * screen.
 */
enum class HeightUnit(val initial: String, val nameResId: Int) {
    /**
     * Body metrics carry initial, so changing "cm" or "in" changes their unit text.
     */
    CM("cm", R.string.unit_cm),
    INCH("in", R.string.unit_inch)
}
