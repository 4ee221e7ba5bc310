package velrato.android.common.data.api.response

import velrato.android.common.data.http.HttpResponse

/**
 * The platform API's answer to one request, its body unparsed.
 */
class ApiResponse(statusCode: Int, statusMessage: String, body: String, url: String, method: String) :
    HttpResponse(statusCode, statusMessage, body, url, method)
