package velrato.android.common.domain.model.checkinbarcode

import velrato.android.common.data.barcode.BarcodeType

/**
 * A barcode the member shows at the club's entrance; eventId ties it to one event, if any.
 */
data class CheckInBarcode(
    val value: Long,
    val description: String,
    val type: BarcodeType,
    val eventId: String?
)
