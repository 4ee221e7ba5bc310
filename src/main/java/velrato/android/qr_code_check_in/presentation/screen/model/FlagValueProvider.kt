package velrato.android.qr_code_check_in.presentation.screen.model

import velrato.android.common.VelratoAppBase

/**
 * The switches of the QR check-in, each kept as a preference under its key (off when unset).
 */
enum class Flag(val key: String) {
    RESAMANIA_ENABLED("flag.resamania_enabled")
}

object FlagValueProvider {

    /**
     * Read on every call, so a changed preference applies at once.
     */
    fun isEnabled(flag: Flag): Boolean = VelratoAppBase.prefs.getBoolean(flag.key)
}
