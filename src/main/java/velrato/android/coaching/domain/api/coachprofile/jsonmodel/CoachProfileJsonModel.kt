package velrato.android.coaching.domain.api.coachprofile.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * A coach's public profile as the server sends it; skills by technical value, action_link_enabled
 * 0 or 1.
 */
data class CoachProfileJsonModel(
    val user_id: Long,
    val member_id: Long,
    val first_name: String,
    val last_name: String,
    val job_title: String,
    val image: String? = null,
    val gender: String? = null,
    val bio: String? = null,
    val phone: String? = null,
    val email: String? = null,
    val link: String? = null,
    val action_link: String? = null,
    val action_link_label: String? = null,
    val action_link_enabled: Int? = null,
    val skills: List<String>? = null,
    val products: List<Product>? = null,
) : JsonModel {

    /** A product the coach offers; the price as the server writes it. */
    data class Product(val name: String, val price: String? = null, val currency_sign: String? = null)
}
