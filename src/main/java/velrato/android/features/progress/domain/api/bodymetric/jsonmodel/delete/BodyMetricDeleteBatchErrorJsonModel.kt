/*
 * Holds the strings listed under removal_failed in a batch delete response; the list is empty by
 * default.
 */
package velrato.android.features.progress.domain.api.bodymetric.jsonmodel.delete

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

@JsonClass(generateAdapter = true)
class BodyMetricDeleteBatchErrorJsonModel(
    var removal_failed: List<String> = emptyList()
) : JsonModel
