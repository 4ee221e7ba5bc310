package velrato.android.common.domain.branding

import velrato.android.common.VelratoAppBase
import javax.inject.Inject

/**
 * The primary club's main colour, as stored with the club's settings.
 */
class PrimaryColor @Inject constructor() {

    fun getColor(): Int = VelratoAppBase.prefs.preferences.getInt("primary_club.colour", DEFAULT)

    private companion object {
        // A Long literal above Int.MAX_VALUE; toInt keeps the same ARGB bits.
        const val DEFAULT = 0xFF263238.toInt()
    }
}
