package velrato.android.networking.api.response

import velrato.android.common.data.api.jsonModel.JsonModel

/**
 * A server answer whose result is a list of models.
 */
abstract class GetResponseWithListResult<T : JsonModel> {
    /**
     * Null when the answer has no result.
     */
    abstract val result: List<T>?
}
