package velrato.android.common.domain.api.socialupdate.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * A post of the community stream; the app reads none of its fields yet.
 */
class SocialUpdateJsonModel : JsonModel
