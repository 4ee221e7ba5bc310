package velrato.android.common.domain.api

/**
 * The state of a server request: still running, answered with data, or failed.
 */
sealed class ApiResult<out T> {
    object Loading : ApiResult<Nothing>()

    data class Success<out T>(val data: T) : ApiResult<T>()

    /**
     * Holds an Exception, so a Throwable that is no Exception can't be wrapped.
     */
    data class Error(val exception: Exception) : ApiResult<Nothing>()
}
