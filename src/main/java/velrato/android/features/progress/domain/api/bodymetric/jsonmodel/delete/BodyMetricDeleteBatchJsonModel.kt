/*
 * Result of a batch delete: a successes list that is empty by default, and an errors object that
 * stays null when absent.
 */
package velrato.android.features.progress.domain.api.bodymetric.jsonmodel.delete

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

@JsonClass(generateAdapter = true)
class BodyMetricDeleteBatchJsonModel(
    var successes: List<String> = emptyList(),
    var errors: BodyMetricDeleteBatchErrorJsonModel? = null
) : JsonModel
