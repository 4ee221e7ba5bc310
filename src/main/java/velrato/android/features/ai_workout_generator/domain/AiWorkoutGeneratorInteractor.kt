/*
 * Opens a Scarlet web socket to the workout generator service, sends one workout request over it,
 * passes progress text to a callback and, when a finished workout arrives, saves it as a plan
 * definition with activities and sets. openConnection builds the lifecycle, Scarlet instance and
 * API client together, and closeConnection stops that lifecycle; both track the shared
 * connectionOpen flag. generateAiWorkout opens a connection itself if none is open, then waits on
 * the response stream until a terminal message comes. createVgWorkout saves the plan first,
 * because every activity it creates is tied to the plan's localId.
 */
package velrato.android.features.ai_workout_generator.domain

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import com.tinder.scarlet.Lifecycle
import com.tinder.scarlet.Scarlet
import com.tinder.scarlet.ShutdownReason
import com.tinder.scarlet.WebSocket
import com.tinder.scarlet.lifecycle.LifecycleRegistry
import com.tinder.scarlet.messageadapter.moshi.MoshiMessageAdapter
import com.tinder.scarlet.websocket.okhttp.newWebSocketFactory
import com.tinder.streamadapter.coroutines.CoroutinesStreamAdapterFactory
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.db.plandefinition.operation.InsertPlanDefinitions
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionFactory
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.UserCredentialsProvider
import velrato.android.common.data.api.auth.v3.AccessTokenV3Interceptor
import velrato.android.common.data.api.auth.v3.AccessTokenV3RetrieveInteractor
import velrato.android.common.data.api.auth.v3.service.AccessTokenV3RefreshInteractor
import velrato.android.common.data.unit.Weight
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import velrato.android.features.ai_workout_generator.domain.api.AiWorkoutGeneratorServiceApiClient
import velrato.android.features.ai_workout_generator.domain.api.jsonmodel.AiWorkoutJsonModel
import velrato.android.features.ai_workout_generator.domain.api.jsonmodel.WorkoutRequest
import velrato.android.features.ai_workout_generator.domain.api.jsonmodel.WorkoutResponse
import velrato.android.logging.Logger
import velrato.android.virtuagym.pro.duplex.BuildConfig
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.channels.ReceiveChannel
import okhttp3.OkHttpClient

/**
 * Responsible for managing the connection to the AI Workout Generator service.
 * Use this interactor to manage the connection (connect and disconnect) and to send and receive messages.
 */
@StabilityInferred(parameters = 0)
class AiWorkoutGeneratorInteractor @Inject constructor() {

    /**
     * Field-injected, so the methods below throw UninitializedPropertyAccessException if called
     * before injection has run.
     */
    @Inject
    lateinit var context: Context
    @Inject
    lateinit var planDefinitionFactory: PlanDefinitionFactory
    @Inject
    lateinit var planDefinitionRepository: PlanDefinitionRepository
    @Inject
    lateinit var userDetails: UserDetails
    @Inject
    lateinit var goalRetrieveInteractor: GoalRetrieveInteractor
    @Inject
    lateinit var planDefinitionDataMapper: PlanDefinitionDataMapper
    @Inject
    lateinit var activityFactory: ActivityFactory
    @Inject
    lateinit var activityDataMapper: ActivityDataMapper
    @Inject
    lateinit var userCredentialsProvider: UserCredentialsProvider

    /**
     * All three are assigned only in openConnection; closeConnection checks isInitialized, so
     * calling it before any open does nothing.
     */
    private lateinit var webSocketLifeCycle: LifecycleRegistry
    private lateinit var scarletInstance: Scarlet
    private lateinit var aiWorkoutGeneratorServiceApiClient: AiWorkoutGeneratorServiceApiClient

    // Selects the development service and token environment.
    private val connected by lazy { BuildConfig.DEBUG }
    /**
     * Set true at the end of openConnection and false in closeConnection; generateAiWorkout reads
     * it to decide whether to open a connection first.
     */
    private var connectionOpen = false
    /**
     * Null until a workout_ready message has been handled; after that it holds the last parsed
     * result, kept even if saving the plan then fails.
     */
    var aiWorkoutJsonModel: AiWorkoutJsonModel? = null
        private set

    companion object {
        // Timeout of 3 minutes set on the web socket's HTTP client.
        private const val READ_TIME_OUT_SECONDS = 180L

        // Media id of the image shown for generated plans.
        private const val LOCAL_MEDIA_ID_DEV = "3edf1dd27e5c496e26f75a5154e27b9c0243.jpg"
        private const val AI_WORKOUT_GENERATOR_SERVICE_URL_DEV =
            "wss://ai-workout-generator.dev-services.example"
        private const val AI_WORKOUT_GENERATOR_SERVICE_URL_PROD =
            "wss://ai-workout-generator.services.example"
    }

    /**
     * Any existing connection is closed first, so at most one lifecycle held by this object is in
     * the Started state; the returned channel carries socket events for the new connection only.
     */
    fun openConnection(): ReceiveChannel<WebSocket.Event> {
        closeConnection()

        val clientV3 = userCredentialsProvider.getCredentials()
        val accessTokenV3RetrieveInteractor = AccessTokenV3RetrieveInteractor(clientV3, connected)
        val accessTokenV3RefreshInteractor = AccessTokenV3RefreshInteractor(accessTokenV3RetrieveInteractor)
        val interceptorV3 = AccessTokenV3Interceptor(
            accessTokenV3RefreshInteractor,
            context.applicationContext,
            connected,
            false
        )
        // A new OkHttp client is built for each connection, so the token interceptor is always
        // created from the credentials read just above.
        val clientBuilder = OkHttpClient().newBuilder()
        // If 180 seconds pass with no frame from the server, the read fails.
        clientBuilder.readTimeout(READ_TIME_OUT_SECONDS, TimeUnit.SECONDS)
        // Application interceptors also run on the HTTP upgrade request that OkHttp sends to open
        // the web socket.
        clientBuilder.interceptors().add(interceptorV3)
        val client = clientBuilder.build()

        // The "server_url" setting points the service at the server that stands in for it.
        val url = VelratoAppBase.prefs.getString("server_url")?.let { it + "services/ai-workout-generator" }
            ?: if (connected) AI_WORKOUT_GENERATOR_SERVICE_URL_DEV else AI_WORKOUT_GENERATOR_SERVICE_URL_PROD

        // A fresh registry is made each time because closeConnection leaves the previous one in
        // the Stopped state.
        webSocketLifeCycle = LifecycleRegistry(0L)

        val builder = Scarlet.Builder().apply {
            webSocketFactory(client.newWebSocketFactory(url))
            addMessageAdapterFactory(MoshiMessageAdapter.Factory())
            addStreamAdapterFactory(CoroutinesStreamAdapterFactory())
        }
        builder.lifecycle(webSocketLifeCycle)

        // Scarlet binds the socket to the lifecycle given to the builder, so lifecycle(...) must
        // be called before build().
        scarletInstance = builder.build()
        aiWorkoutGeneratorServiceApiClient = scarletInstance.create(AiWorkoutGeneratorServiceApiClient::class.java)
        // Scarlet connects only once its lifecycle is Started; the event stream is subscribed
        // before that, so the connection's opening event can't pass unseen.
        val events = aiWorkoutGeneratorServiceApiClient.observeWebSocketEvent()
        webSocketLifeCycle.onNext(Lifecycle.State.Started)

        connectionOpen = true

        return events
    }

    /**
     * Safe to call repeatedly: it does nothing when no connection was ever opened or when
     * connectionOpen is already false.
     */
    fun closeConnection() {
        if (::webSocketLifeCycle.isInitialized) {
            if (connectionOpen) {
                // Stopping the lifecycle with a graceful reason makes Scarlet close the socket.
                webSocketLifeCycle.onNext(Lifecycle.State.Stopped.WithReason(ShutdownReason.GRACEFUL))
                if (::aiWorkoutGeneratorServiceApiClient.isInitialized) {
                    try {
                        // The client is replaced with a new proxy from the same Scarlet instance;
                        // if that throws, the error is logged, the old client stays in place and
                        // the flag is still cleared.
                        aiWorkoutGeneratorServiceApiClient =
                            scarletInstance.create(AiWorkoutGeneratorServiceApiClient::class.java)
                    } catch (e: Exception) {
                        Logger.logException(e)
                    }
                }
                connectionOpen = false
            }
        }
    }

    /**
     * Sends the request to the AI Workout Generator service and turns the response into a workout and plan definition
     */
    suspend fun generateAiWorkout(
        request: WorkoutRequest,
        chatCallback: (String) -> Unit
    ): PlanDefinition? {
        Logger.log(request.toString())
        // The event channel that openConnection returns is dropped here; only the typed response
        // stream is read.
        if (!connectionOpen || !::aiWorkoutGeneratorServiceApiClient.isInitialized) {
            openConnection()
        }
        // The responses are observed before the request goes out, so none is missed.
        val response = aiWorkoutGeneratorServiceApiClient.observeWorkoutResponse()
        aiWorkoutGeneratorServiceApiClient.sendWorkoutRequest(request)
        // Messages are handled in arrival order until a terminal type returns or throws, or the
        // channel closes.
        for (message in response) {
            // A processing_workout message with a null message field throws a NullPointerException
            // through !!.
            when (message.type) {
                "processing_workout" -> chatCallback(message.message!!)
                "workout_ready" -> {
                    // The request's level is mapped to a Difficulty for the plan.
                    val difficulty = Difficulty.byTypeValue(request.level)
                    return createVgWorkout(message, difficulty)
                }
                "error_connecting_to_ai_service" -> {
                    // These exceptions reach the caller; the connection is not closed here and
                    // connectionOpen stays true.
                    throw AiServiceConnectionException("Error connecting to the AI service : ${message.error}")
                }
                "error_parsing_workout", "error_processing_workout" -> {
                    throw WorkoutParsingException("Error from the server : ${message.error}")
                }
                else -> {
                    // Messages of any other type are skipped unless they carry a non-empty error.
                    if (!message.error.isNullOrEmpty()) {
                        throw ValidationException("Error from the server: ${message.error}")
                    }
                }
            }
        }
        // Reached only when the response channel ends before any terminal message.
        throw IllegalStateException("The connection was closed without receiving a response")
    }

    private suspend fun createVgWorkout(
        response: WorkoutResponse,
        difficulty: Difficulty
    ): PlanDefinition? {
        Logger.log(response.toString())
        // A workout_ready message without a result throws here, before anything is saved.
        val aiWorkoutJsonModel = response.result!!
        this.aiWorkoutJsonModel = aiWorkoutJsonModel
        val newPlanDefinitionId = planDefinitionRepository.getNewPlanDefinitionId()
        // The plan takes the first goal a plan can be made for: the clubs' first, else lose weight.
        val goal = goalRetrieveInteractor.retrieveGoals().first()
        val planDefinition = planDefinitionFactory.create(newPlanDefinitionId, goal)
        // Each day name counts as one workout and sets daysPerWeek; for example three day names
        // give daysPerWeek 3.
        val numberOfWorkouts =
            (aiWorkoutJsonModel.day_names.size)
        // dayNames is set only for two or more day names, so a one-day plan keeps whatever the
        // factory assigned.
        planDefinition.apply {
            name = aiWorkoutJsonModel.name
            description = aiWorkoutJsonModel.description
            thumbnail = LOCAL_MEDIA_ID_DEV
            daysPerWeek = numberOfWorkouts
            this.difficulty = difficulty
            if (numberOfWorkouts > 1) {
                dayNames = aiWorkoutJsonModel.day_names
            }
        }
        // The plan is inserted before any activity is made; localId is later read with !!, which
        // throws if it is still null.
        InsertPlanDefinitions(mutableListOf(planDefinition)).execute()

        // Days are indexed by act_days, not day_names, so their sizes may differ; each inner list
        // holds one day's exercises.
        for (dayIndex in aiWorkoutJsonModel.act_days.indices) {
            val activity = aiWorkoutJsonModel.act_days[dayIndex]
            for (exercise in activity) {
                val actId = exercise.actId
                // Any reps list means a REPS set; otherwise SECONDS is used. For example, reps
                // null and timeReps [30, 45] give two SECONDS sets of 30 and 45; if both are null
                // there are no sets.
                val setType = if (exercise.reps != null) SetType.REPS else SetType.SECONDS
                val duration = if (exercise.duration != null) {
                    Duration(exercise.duration!!.toInt(), TimeUnit.SECONDS)
                } else {
                    null
                }
                val parsedReps = exercise.reps ?: exercise.timeReps ?: emptyList()
                // Sets start at zero weight in the user's weight unit.
                val weight = Weight(0.0f, UserDetails.weightUnit)
                // When rest is missing it becomes 30, and that value is used for every set and for
                // the activity.
                val rest = exercise.rest ?: 30
                val sets =
                    parsedReps.map { StrengthSet(it.toInt(), weight, setType, rest) }
                val activity1 = activityFactory.createActivityInfo(
                    actId,
                    planDefinition.localId!!,
                    dayIndex,
                    rest,
                    exercise.supersetWithNextAct ?: false,
                    setType,
                    sets,
                    duration
                )
                // A null result from the factory is skipped without logging; a non-null info with
                // a null activity throws through !!.
                if (activity1 != null) {
                    activityDataMapper.saveActivity(activity1.activity!!)
                }
            }
        }
        // The plan is read back from the repository by localId instead of returning the in-memory
        // object.
        return planDefinitionRepository.findByLocalId(planDefinition.localId!!)
    }
}
