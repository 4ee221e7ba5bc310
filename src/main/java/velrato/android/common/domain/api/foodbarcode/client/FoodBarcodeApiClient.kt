package velrato.android.common.domain.api.foodbarcode.client

/**
 * Retrofit endpoints of the platform API for food barcode; its callers add the calls they make.
 */
interface FoodBarcodeApiClient
