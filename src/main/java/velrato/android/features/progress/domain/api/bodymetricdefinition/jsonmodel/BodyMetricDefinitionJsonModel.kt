package velrato.android.features.progress.domain.api.bodymetricdefinition.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * A kind of body metric the server knows; the app reads none of its fields yet.
 */
class BodyMetricDefinitionJsonModel : JsonModel
