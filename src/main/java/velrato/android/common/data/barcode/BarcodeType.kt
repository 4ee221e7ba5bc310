package velrato.android.common.data.barcode

/**
 * The symbology of a check-in barcode, stored by its value.
 */
enum class BarcodeType(val value: String) {
    /**
     * These strings are stored; fromValue matches them exactly, case included.
     */
    CODE_128("code128"),
    CODE_39("code39"),
    EAN_13("ean13"),
    QR_CODE("qr");

    companion object {
        /** Throws NoSuchElementException for a value no type has. */
        fun fromValue(value: String): BarcodeType = entries.first { it.value == value }
    }
}
