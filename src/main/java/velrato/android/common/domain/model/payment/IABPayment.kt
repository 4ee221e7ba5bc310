package velrato.android.common.domain.model.payment

/**
 * An in-app purchase to report to the server: productId is the preference key the purchase data
 * is kept under, data the purchase as the store gave it.
 */
data class IABPayment(val productId: String, val data: String)
