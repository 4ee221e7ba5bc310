package velrato.android.coaching.domain.model.medicalinfo

import androidx.annotation.StringRes
import velrato.android.virtuagym.pro.duplex.R

/**
 * The chronic diseases a coach can record for a client, stored by [technicalValue].
 */
enum class ChronicDisease(@StringRes val nameResId: Int) {
    ASTHMA(R.string.medical_disease_asthma),
    DIABETES(R.string.medical_disease_diabetes),
    HIGH_BLOOD_PRESSURE(R.string.medical_disease_high_blood_pressure),
    HEART_DISEASE(R.string.medical_disease_heart_disease),
    ARTHRITIS(R.string.medical_disease_arthritis),
    OSTEOPOROSIS(R.string.medical_disease_osteoporosis);

    /**
     * This is the lowercased name, so HIGH_BLOOD_PRESSURE is stored as "high_blood_pressure".
     * Renaming an entry stops it matching rows stored under the old value.
     */
    val technicalValue: String
        get() = name.lowercase()
}
