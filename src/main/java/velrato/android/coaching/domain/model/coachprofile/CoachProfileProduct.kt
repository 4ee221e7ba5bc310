/*
 * One product a coach offers, with optional price and currency sign.
 */
package velrato.android.coaching.domain.model.coachprofile

import java.io.Serializable

data class CoachProfileProduct(
    var name: String,
    var price: Float?,
    val currencySign: String?
) : Serializable
