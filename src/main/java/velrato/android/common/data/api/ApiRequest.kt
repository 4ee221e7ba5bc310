package velrato.android.common.data.api

/**
 * One call of the platform API for [ApiClient]: its method, its path under the server's root and,
 * for writes, its JSON body.
 */
open class ApiRequest(val method: String, val path: String, val body: String? = null)
