package velrato.android.features.ai_workout_generator.domain.api

import com.tinder.scarlet.WebSocket
import com.tinder.scarlet.ws.Receive
import com.tinder.scarlet.ws.Send
import kotlinx.coroutines.channels.ReceiveChannel
import velrato.android.features.ai_workout_generator.domain.api.jsonmodel.WorkoutRequest
import velrato.android.features.ai_workout_generator.domain.api.jsonmodel.WorkoutResponse

/**
 * The AI workout generator service's websocket: the connection's events, the requests sent and the
 * responses received. A request is sent only while the connection is open (false otherwise).
 */
interface AiWorkoutGeneratorServiceApiClient {

    /**
     * The view model waits on these events before sending: it returns on the first open and throws
     * on a failure or a close.
     */
    @Receive
    fun observeWebSocketEvent(): ReceiveChannel<WebSocket.Event>

    /**
     * Returns false when the socket is not open.
     */
    @Send
    fun sendWorkoutRequest(request: WorkoutRequest): Boolean

    @Receive
    fun observeWorkoutResponse(): ReceiveChannel<WorkoutResponse>
}
