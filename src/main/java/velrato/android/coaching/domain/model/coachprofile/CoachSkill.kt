/*
 * Lists the skills a coach can be tagged with, each with a display string, and converts them to
 * and from their lowercase text form.
 */
package velrato.android.coaching.domain.model.coachprofile

import androidx.annotation.StringRes
import velrato.android.virtuagym.pro.duplex.R

/**
 * What a coach is skilled in, sent by its technical value.
 */
enum class CoachSkill(@StringRes val nameResId: Int) {
    STRENGTH(R.string.coach_skill_strength),
    WEIGHT_LOSS(R.string.coach_skill_weight_loss),
    CARDIO(R.string.coach_skill_cardio),
    NUTRITION(R.string.coach_skill_nutrition),
    YOGA(R.string.coach_skill_yoga),
    REHABILITATION(R.string.coach_skill_rehabilitation);

    /**
     * Derived from the enum name. For example, WEIGHT_LOSS gives "weight_loss", so renaming an
     * entry changes the value sent.
     */
    val technicalValue: String
        get() = name.lowercase()

    companion object {
        // The match is exact and case-sensitive, so "Yoga" returns null.
        fun fromTechnicalValue(value: String): CoachSkill? = entries.firstOrNull { it.technicalValue == value }
    }
}
