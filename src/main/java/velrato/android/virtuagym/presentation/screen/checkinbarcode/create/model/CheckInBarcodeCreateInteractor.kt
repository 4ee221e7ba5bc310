package velrato.android.virtuagym.presentation.screen.checkinbarcode.create.model

import velrato.android.common.data.barcode.BarcodeType
import velrato.android.common.domain.model.checkinbarcode.CheckInBarcode
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.pro.duplex.R
import javax.inject.Inject

/**
 * Makes a check-in barcode from what the member typed: a name for it and the number on the
 * member's card, shown as a Code 128 barcode.
 */
class CheckInBarcodeCreateInteractor @Inject constructor() {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    /** Throws IllegalArgumentException, with the message to show, for a blank name or a number that isn't one. */
    fun createBarcode(name: String, number: String): CheckInBarcode {
        // The exception's message is the text to show, so the caller can display it as it stands.
        require(name.isNotBlank()) { resourceRetriever.getString(R.string.check_in_barcode_name_missing) }
        val value = number.trim().toLongOrNull()
        // " 123 " is read as 123. "-5" parses but is refused. Anything above Long.MAX_VALUE, or
        // any non-digit text, parses to null and is refused.
        require(value != null && value >= 0) { resourceRetriever.getString(R.string.check_in_barcode_number_invalid) }
        // The name is stored trimmed, the number as the parsed Long.
        return CheckInBarcode(value, name.trim(), BarcodeType.CODE_128, null)
    }
}
