package velrato.android.common.domain.branding

import velrato.android.common.VelratoAppBase
import javax.inject.Inject

/**
 * The primary club's accent colour, as stored with the club's settings.
 */
class AccentColor @Inject constructor() {

    /**
     * Falls back to the opaque DEFAULT while no club accent colour is stored.
     */
    fun getColor(): Int = VelratoAppBase.prefs.preferences.getInt("primary_club.accent_color", DEFAULT)

    private companion object {
        // The literal is a Long above Int.MAX_VALUE; toInt keeps its ARGB bits.
        const val DEFAULT = 0xFF00A0E0.toInt()
    }
}
