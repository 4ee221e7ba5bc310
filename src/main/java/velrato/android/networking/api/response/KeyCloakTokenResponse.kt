package velrato.android.networking.api.response

import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * The token service's answer; the field names are the JSON names.
 */
data class KeyCloakTokenResponse(
    val token_type: String,
    val access_token: String
) : JsonModel
