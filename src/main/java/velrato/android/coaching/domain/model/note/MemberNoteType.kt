package velrato.android.coaching.domain.model.note

import androidx.annotation.StringRes
import velrato.android.virtuagym.pro.duplex.R

/**
 * What a coach's note on a client is about; stored and sent by its technical value.
 */
enum class MemberNoteType(@StringRes val nameResId: Int) {
    GENERAL(R.string.note_type_general),
    TRAINING(R.string.note_type_training),
    NUTRITION(R.string.note_type_nutrition),
    INJURY(R.string.note_type_injury),
    PROGRESS(R.string.note_type_progress);

    /**
     * This is the lowercased name, so PROGRESS becomes "progress". Renaming an entry makes stored
     * notes of that type read back as GENERAL.
     */
    fun getTechnicalValue(): String = name.lowercase()

    companion object {
        /** GENERAL for a value no type has. */
        fun fromTechnicalValue(value: String?): MemberNoteType = entries.firstOrNull { it.getTechnicalValue() == value } ?: GENERAL
    }
}
