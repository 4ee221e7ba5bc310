package velrato.android.features.devices.domain.api.fitzone.socket

import android.content.Context
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import velrato.android.common.data.api.UserCredentialsProvider
import velrato.android.common.data.api.auth.v3.AccessTokenV3Interceptor
import velrato.android.common.data.api.auth.v3.AccessTokenV3RetrieveInteractor
import velrato.android.common.data.api.auth.v3.service.AccessTokenV3RefreshInteractor
import velrato.android.features.heartrate.domain.model.HeartRateSessionState.WebsocketConnectionState
import velrato.android.logging.Logger
import velrato.android.networking.api.ApiResourcesMicroservices
import velrato.android.virtuagym.pro.duplex.BuildConfig
import javax.inject.Inject

/**
 * The websocket to the club's Fitzone screen: a heart-rate session opens it for a club's zone,
 * sends its messages as JSON, and hears of each change of the connection's state.
 */
class FitzoneSocketInteractor @Inject constructor() {

    @Inject
    lateinit var userCredentialsProvider: UserCredentialsProvider

    @Inject
    lateinit var context: Context

    /**
     * Built once. The reflective Kotlin adapter lets plain Kotlin classes be written without
     * generated adapters.
     */
    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    /**
     * Null while no socket is open. Only connect sets it and only disconnect clears it.
     */
    private var webSocket: WebSocket? = null

    /**
     * Opens the socket for the zone; a socket still open is closed first. The listener hears
     * CONNECTING at once, then ACTIVE when the socket is open and DISCONNECTED when it ends.
     */
    fun connect(clubId: Long, zoneId: Long, onStateChanged: (WebsocketConnectionState) -> Unit) {
        // The old socket is closed and forgotten first. Its later close or failure then no longer
        // matches the current socket and is ignored.
        disconnect()
        // A new token refresher and HTTP client are built on every connect, with the credentials
        // as they are now.
        val refreshInteractor = AccessTokenV3RefreshInteractor(
            AccessTokenV3RetrieveInteractor(userCredentialsProvider.getCredentials(), BuildConfig.DEBUG)
        )
        val client = OkHttpClient.Builder()
            .addInterceptor(AccessTokenV3Interceptor(refreshInteractor, context.applicationContext, BuildConfig.DEBUG, true))
            .build()
        // For club 12 and zone 3, the base URL gets "socket?club_id=12&zone_id=3" appended.
        val url = ApiResourcesMicroservices.getBaseUrl(BuildConfig.DEBUG, ApiResourcesMicroservices.ServiceType.FITZONE) +
            "socket?club_id=$clubId&zone_id=$zoneId"
        // Reported on the caller's thread before the socket exists. Later states arrive on
        // OkHttp's own threads.
        onStateChanged(WebsocketConnectionState.CONNECTING)
        webSocket = client.newWebSocket(Request.Builder().url(url).build(), object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) =
                onStateChanged(WebsocketConnectionState.ACTIVE)

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                // Only the current socket, or none after disconnect, reports DISCONNECTED; a
                // replaced socket stays silent.
                val current = this@FitzoneSocketInteractor.webSocket
                if (current == null || current === webSocket) onStateChanged(WebsocketConnectionState.DISCONNECTED)
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                // A failure ends the connection like a close does. Only the message is logged.
                Logger.log("Fitzone socket failed: ${t.message}")
                val current = this@FitzoneSocketInteractor.webSocket
                if (current == null || current === webSocket) onStateChanged(WebsocketConnectionState.DISCONNECTED)
            }
        })
    }

    /**
     * Sends the message as JSON.
     * @return whether it was queued: false when no socket is open
     */
    fun send(message: Any): Boolean {
        val socket = webSocket ?: return false
        // The adapter is picked by the runtime class, so the message's own fields are written.
        val json = moshi.adapter(message.javaClass).toJson(message)
        // This is also false when OkHttp refuses the message, such as when the socket is closing.
        return socket.send(json)
    }

    fun disconnect() {
        // 1000 is the WebSocket normal-closure code. Clearing the field afterwards makes send
        // return false from then on.
        webSocket?.close(NORMAL_CLOSURE, null)
        webSocket = null
    }

    private companion object {
        const val NORMAL_CLOSURE = 1000
    }
}
