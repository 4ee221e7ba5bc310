package velrato.android.common.data.unit

enum class WeightUnit(val key: String) {
    KG("kg"),
    LBS("lbs");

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
