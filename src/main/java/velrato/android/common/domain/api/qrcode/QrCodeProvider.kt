package velrato.android.common.domain.api.qrcode

/**
 * Who makes the club's check-in QR code: the app itself, Resamania, or the club's external
 * provider, which the server asks for a ready code. Stored by its technical name.
 */
enum class QrCodeProvider(val technicalName: String) {
    VIRTUAGYM("virtuagym"),
    RESAMANIA("resamania"),
    EXTERNAL("external");

    /**
     * Names match exactly and by case, so a stored name must equal a technicalName.
     */
    companion object {
        /** Null for a name no provider has. */
        fun fromName(name: String?): QrCodeProvider? = entries.firstOrNull { it.technicalName == name }

        /**
         * The provider for which the app makes the code itself.
         */
        fun getDefault(): QrCodeProvider = VIRTUAGYM
    }
}
