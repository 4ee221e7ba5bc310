/*
 * Lists the body areas a coach can record as injured for a client, each with a display string and
 * a lowercase text form.
 */
package velrato.android.coaching.domain.model.medicalinfo

import androidx.annotation.StringRes
import velrato.android.virtuagym.pro.duplex.R

/**
 * The injuries a coach can record for a client, stored by [technicalValue].
 */
enum class Injury(@StringRes val nameResId: Int) {
    NECK(R.string.medical_injury_neck),
    SHOULDER(R.string.medical_injury_shoulder),
    ELBOW(R.string.medical_injury_elbow),
    WRIST(R.string.medical_injury_wrist),
    BACK(R.string.medical_injury_back),
    HIP(R.string.medical_injury_hip),
    KNEE(R.string.medical_injury_knee),
    ANKLE(R.string.medical_injury_ankle);

    /**
     * For example, KNEE gives "knee", so renaming an entry changes the stored value.
     */
    val technicalValue: String
        get() = name.lowercase()
}
