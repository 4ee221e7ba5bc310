package velrato.android.virtuagym

/**
 * The flavour values the application sets when it is constructed: the brand, whether data export
 * is offered, and the app's id.
 */
object BuildFlavourConfig {
    /**
     * Starts empty, false and zero; anything read before the application sets it sees those
     * defaults.
     */
    @JvmField
    var BRAND: String = ""

    @JvmField
    var IS_EXPORTABLE: Boolean = false

    @JvmField
    var APP_ID: Int = 0
}
