package velrato.android.common.data.http

import okhttp3.Request

/**
 * A request that an [HttpClient] sends: built into OkHttp's request when the call is subscribed.
 */
interface HttpRequest {
    /**
     * Called at subscription, so any values read here are those of that moment.
     */
    fun build(): Request
}
