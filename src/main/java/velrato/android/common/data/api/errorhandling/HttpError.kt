package velrato.android.common.data.api.errorhandling

import velrato.android.common.data.http.HttpResponse

/**
 * A request the server answered with an error status.
 */
class HttpError(val response: HttpResponse) :
    Exception("HTTP ${response.statusCode} from ${response.url}: ${response.getErrorMessage()}")
