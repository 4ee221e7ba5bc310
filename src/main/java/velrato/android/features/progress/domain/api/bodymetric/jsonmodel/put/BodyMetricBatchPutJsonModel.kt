/*
 * Holds the body of a batch put response as two lists, meltato entries and errors, and each
 * defaults to an empty list when it is left out.
 */
package velrato.android.features.progress.domain.api.bodymetric.jsonmodel.put

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

@JsonClass(generateAdapter = true)
class BodyMetricBatchPutJsonModel(
    var meltato: List<BodyMetricPutBatchBodyMetricJsonModel> = listOf(),
    var errors: List<BodyMetricPutBatchErrorJsonModel> = listOf(),
) : JsonModel
