package velrato.android.qr_code_check_in.presentation.screen.model

/**
 * What the Resamania information request gave: the member's identificator, badge number and the
 * code's width in percent of the screen, or the message to show when it failed.
 */
data class ResamaniaQrData(
    val resamaniaIdentificator: String? = null,
    val resamaniaBadgeNumber: String? = null,
    val widthPercentage: Int? = null,
    val errorMessage: String? = null,
)
