package velrato.android.common.data.api

/**
 * The version 0 platform API, which reports failures in its status envelope.
 */
open class V0ApiRepository {

    /**
     * The envelope carried an error status; its code and message are the server's.
     */
    class VirtuagymApiException(val statusCode: Int?, val statusMessage: String?) :
        Exception("API error $statusCode: $statusMessage")
}
