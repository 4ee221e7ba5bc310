package velrato.android.common.domain.model.payment

import org.json.JSONObject
import velrato.android.common.data.Mapper
import javax.inject.Inject

/**
 * An in-app purchase as the body of its upload: the product's key and the purchase as the store
 * gave it.
 */
class IABPaymentMapper @Inject constructor() : Mapper(), Mapper.JsonRequestBodyMapper<String, IABPayment> {

    /**
     * The body is {"product_id": ..., "purchase_data": ...}; the purchase is put in as a JSON
     * string, not as a nested object.
     */
    override fun toJsonRequestBody(entity: IABPayment): String =
        JSONObject().put("product_id", entity.productId).put("purchase_data", entity.data).toString()
}
