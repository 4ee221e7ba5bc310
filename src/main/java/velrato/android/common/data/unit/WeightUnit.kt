package velrato.android.common.data.unit

import velrato.android.virtuagym.pro.duplex.R

/** The unit of a weight: key is its name in body metrics, nameResId its name on screen. */
enum class WeightUnit(val key: String, val nameResId: Int) {
    /**
     * fromString reads back "kg" and "lbs", so changing a key breaks that round trip.
     */
    KG("kg", R.string.unit_kg),
    LBS("lbs", R.string.unit_lbs);

    /**
     * For example " LB " gives LBS; null, blank or "pound" give null.
     */
    companion object {
        /** The unit a body metric names ("kg", "lbs" or "lb", in any case); null for any other text. */
        @JvmStatic
        fun fromString(unit: String?): WeightUnit? = when (unit?.trim()?.lowercase()) {
            "kg" -> KG
            "lbs", "lb" -> LBS
            else -> null
        }
    }
}
