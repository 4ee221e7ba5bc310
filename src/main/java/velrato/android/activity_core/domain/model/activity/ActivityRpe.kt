/*
 * Splits a 1 to 10 exertion scale into five levels, two values each. Each level has an id,
 * selected and greyscale drawables, and separate descriptions for cardio and strength. Lookup goes
 * from a scale value to its level.
 */
package velrato.android.activity_core.domain.model.activity

import velrato.android.virtuagym.pro.duplex.R

enum class ActivityRpe(
    val id: Int,
    val displayIds: List<Int>,
    val selectedDrawableResId: Int,
    val unselectedDrawableResId: Int,
    val descriptionCardioResId: Int,
    val descriptionStrengthResId: Int
) {
    TOO_EASY(1, listOf(1, 2), R.drawable.rpe_1, R.drawable.rpe_1_greyscale, R.string.rpe_cardio_too_easy, R.string.rpe_strength_too_easy),
    EASY(3, listOf(3, 4), R.drawable.rpe_2, R.drawable.rpe_2_greyscale, R.string.rpe_cardio_easy, R.string.rpe_strength_easy),
    NORMAL(5, listOf(5, 6), R.drawable.rpe_3, R.drawable.rpe_3_greyscale, R.string.rpe_cardio_normal, R.string.rpe_strength_normal),
    DIFFICULT(7, listOf(7, 8), R.drawable.rpe_4, R.drawable.rpe_4_greyscale, R.string.rpe_cardio_difficult, R.string.rpe_strength_difficult),
    TOO_DIFFICULT(9, listOf(9, 10), R.drawable.rpe_5, R.drawable.rpe_5_greyscale, R.string.rpe_cardio_too_difficult, R.string.rpe_strength_too_difficult);

    companion object {
        @JvmStatic
        fun fromInt(value: Int): ActivityRpe? = fromDisplayId(value)

        /**
         * Returns the first level whose displayIds hold the value, so 6 gives NORMAL and 0 or 11
         * gives null. Each id is also in its own displayIds, so looking up a stored id finds that
         * id's level.
         */
        fun fromDisplayId(value: Int): ActivityRpe? {
            return entries.firstOrNull { it.displayIds.contains(value) }
        }
    }
}
