package velrato.android.qr_code_check_in.model

import com.squareup.moshi.JsonClass

/**
 * A check-in QR code from the external QR service, and until when it may be shown.
 */
@JsonClass(generateAdapter = true)
data class QrCodeResponse(
    val qr_code: String?,
    val valid_until_timestamp: Long?
)
