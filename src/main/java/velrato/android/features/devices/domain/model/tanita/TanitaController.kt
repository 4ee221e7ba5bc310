package velrato.android.features.devices.domain.model.tanita

import android.annotation.SuppressLint

import velrato.android.common.domain.model.gender.Gender

import javax.inject.Inject

/**
 * Controls the Tanita device.
 */
@SuppressLint("MissingPermission")
class TanitaController @Inject constructor() {

    /**
     * Touching Gender.Companion forces the Gender class to load when the controller is created;
     * the result is not used.
     */
    init {
        Gender.Companion
    }
}
