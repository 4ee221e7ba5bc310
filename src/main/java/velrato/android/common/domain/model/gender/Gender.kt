package velrato.android.common.domain.model.gender

import androidx.annotation.DrawableRes
import velrato.android.virtuagym.pro.duplex.R

/**
 * The user's gender: stored in the preferences by its initial, sent to the coach profile API by its
 * technical value.
 */
enum class Gender(val initial: String, val technicalValue: String, @DrawableRes val drawableResId: Int?) {
    /**
     * Initials and technical values are stored or sent, so changing one leaves saved preferences
     * or API values unreadable.
     */
    MALE("m", "male", R.drawable.ic_gender_male),
    FEMALE("f", "female", R.drawable.ic_gender_female),
    OTHER("o", "other", R.drawable.ic_gender_neutral),
    PREFER_NOT_TO_SAY("x", "prefer_not_to_say", null);

    companion object {
        /** Null for an initial no gender has. */
        fun fromInitial(initial: String): Gender? = entries.firstOrNull { it.initial == initial }

        /**
         * Null or an unknown value gives null.
         */
        fun fromTechnicalValue(technicalValue: String?): Gender? = entries.firstOrNull { it.technicalValue == technicalValue }
    }
}
