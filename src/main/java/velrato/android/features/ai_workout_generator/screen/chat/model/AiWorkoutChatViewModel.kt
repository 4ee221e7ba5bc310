/*
 * Keeps the AI coach chat's state in a StateFlow and changes it only through updateState, each
 * time with a copy of the current value. A user message goes through sendAiWorkoutRequest. It
 * checks the network, builds a request from the current filters, client details and earlier
 * messages, and then runs a job on the shared scope: open the service's socket, wait until it is
 * open, ask the interactor for a plan and add a coach message that carries it. The socket is
 * closed when that job ends, however it ends. Two jobs are tracked, the suggestion countdown and
 * the request; onScreenClosed cancels both and releases the socket and the tone generator. Client
 * selection fills ClientInfo in the background and drops the result if another client was chosen
 * in the meantime.
 */
package velrato.android.features.ai_workout_generator.screen.chat.model

import com.tinder.scarlet.WebSocket
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import velrato.android.activity_core.domain.model.activitydefinition.ActivityFilterEquipmentItemRepository
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.db.medical.MedicalInfoRepository
import velrato.android.coaching.domain.model.goal.CoachClientGoalInteractor
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.unit.Height
import velrato.android.common.data.unit.HeightUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.conversion.WeightConverter
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.screen.equipmentfilter.presenter.EquipmentFilterSetup
import velrato.android.features.ai_workout_generator.domain.AiServiceConnectionException
import velrato.android.features.ai_workout_generator.domain.AiWorkoutGeneratorInteractor
import velrato.android.features.ai_workout_generator.domain.api.jsonmodel.WorkoutRequest
import velrato.android.features.ai_workout_generator.presentation.audio.AiWorkoutAudioPlayer
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.pro.duplex.R
import velrato.android.common.extensions.yearsSince
import kotlin.math.roundToInt

/**
 * The AI coach chat: the messages, the filters that go with a request (level, equipment and, in
 * the coaching app, the selected client's details), the request to the generator service and the
 * plan it returns, the coach's own messages and the dialogs and sheets over the chat.
 */
class AiWorkoutChatViewModel(
    state: AiWorkoutChatState,
    private val resourceRetriever: ResourceRetriever,
    val navigator: Navigator,
    private val scope: CoroutineScope,
    private val activityFilterEquipmentItemRepository: ActivityFilterEquipmentItemRepository,
    private val aiWorkoutGeneratorInteractor: AiWorkoutGeneratorInteractor,
    private val userDetails: UserDetails,
    private val networkDetector: NetworkDetector,
    private val imageLoader: ImageLoader,
    private val audioPlayer: AiWorkoutAudioPlayer,
    private val analyticsInteractor: AnalyticsInteractor,
    private val coachClientDataMapper: CoachClientDataMapper,
    private val medicalInfoRepository: MedicalInfoRepository,
    private val coachClientGoalInteractor: CoachClientGoalInteractor
) : BaseViewModel<AiWorkoutChatState>(MutableStateFlow(state)) {

    /**
     * Only the two NETWORK_REQUIRED states and AI_CONNECTION_ERROR are shown by this class;
     * showDialog treats them differently when setting hasShownNetworkError.
     */
    enum class DialogState { NONE, NETWORK_REQUIRED_BLOCKING, NETWORK_REQUIRED_NON_BLOCKING, AI_CONNECTION_ERROR }

    enum class BottomSheetState { NONE, DIFFICULTY }

    /**
     * Job of the pending suggestion message; startSuggestionCountdown checks it so that only one
     * countdown runs at a time.
     */
    private var suggestionCountdown: Job? = null
    /**
     * The current request's job, kept so that resetConversation and onScreenClosed can cancel it.
     */
    private var requestJob: Job? = null

    /**
     * An id of zero or less clears the client instead, as setSelectedClient handles it.
     */
    init {
        // A client chosen before the screen opened is restored with the details stored for it.
        state.clientInfo.localMemberId?.let { id ->
            setSelectedClient(
                VelratoAppBase.prefs.getStringOrDefault("selected_coach_client.first_name", ""),
                id,
                VelratoAppBase.prefs.getStringOrDefault("selected_coach_client.picture", "")
            )
        }
    }

    /**
     * True once any message carries a plan, whatever its position in the list.
     */
    fun hasGeneratedWorkout(): Boolean = state.value.messages.any { it.workoutPlan != null }

    /**
     * Runs the action and drops its result.
     */
    fun onAction(action: () -> Any?) {
        action()
    }

    fun showDialog(dialogState: DialogState) {
        // hasShownNetworkError becomes true when any state other than AI_CONNECTION_ERROR is
        // shown, NONE included, and nothing here sets it back to false.
        updateState(state.value.copy(dialogState = dialogState, hasShownNetworkError = state.value.hasShownNetworkError || dialogState != DialogState.AI_CONNECTION_ERROR))
    }

    fun onDismissed() {
        updateState(state.value.copy(dialogState = DialogState.NONE))
    }

    /** The dialog's action button closes it, as its other button does. */
    fun onActionClicked() = onDismissed()

    /**
     * isLongForm is stored as the keyboard flag as given, even when the state passed is NONE and
     * the sheet is hidden.
     */
    fun showBottomSheet(bottomSheetState: BottomSheetState, isLongForm: Boolean) {
        updateState(
            state.value.copy(
                bottomSheetState = bottomSheetState,
                isBottomSheetVisible = bottomSheetState != BottomSheetState.NONE,
                isKeyboardClosedDueToBottomSheet = isLongForm
            )
        )
    }

    fun hideBottomSheet() {
        updateState(state.value.copy(bottomSheetState = BottomSheetState.NONE, isBottomSheetVisible = false, isKeyboardClosedDueToBottomSheet = false))
    }

    /**
     * The level id is stored under "ai_coach_selected_level" before the state changes.
     */
    fun selectDifficulty(difficulty: Difficulty) {
        VelratoAppBase.prefs.putInt(difficulty.id, "ai_coach_selected_level")
        updateState(state.value.copy(selectedDifficulty = difficulty))
    }

    /**
     * Marks each repository item selected when its id is among the chosen ones, changing the items
     * in place. For example, chosen ids [3, 7] and items 1, 3 and 5 leave only item 3 selected,
     * and 7 is ignored.
     */
    suspend fun loadEquipmentFilterOptions() {
        val items = activityFilterEquipmentItemRepository.getFilterEquipmentItems()
        val selected = state.value.selectedEquipment.map { it.id }
        updateState(state.value.copy(equipmentFilterSetup = EquipmentFilterSetup(items.onEach { it.isSelected = it.id in selected })))
    }

    /** While the input is blank and the coach idle, a suggestion follows after a pause; typing stops it. */
    fun onInputTextChanged(text: String) {
        // Each keystroke launches a new coroutine, and the effect gets the state as it is when
        // that coroutine runs.
        scope.launch {
            velrato.android.features.ai_workout_generator.screen.chat.view.AiWorkoutChatSuggestionEffect(state.value, text, this@AiWorkoutChatViewModel)(this)
        }
    }

    /**
     * A second call while a countdown is running returns early, so the 15 seconds count from the
     * first call.
     */
    fun startSuggestionCountdown() {
        if (suggestionCountdown?.isActive == true) return
        updateState(state.value.copy(shouldCancelSuggestionMessage = false))
        suggestionCountdown = scope.launch {
            delay(SUGGESTION_DELAY_MILLIS)
            // The flags are read after the delay, so a pause during the wait, or a suggestion
            // already shown, stops a second one.
            if (!state.value.shouldCancelSuggestionMessage && !state.value.hasShownSuggestionMessage) {
                addCoachMessage(resourceRetriever.getString(R.string.ai_coach_suggestion))
                updateState(state.value.copy(hasShownSuggestionMessage = true))
            }
        }
    }

    fun pauseSuggestionCountdown() {
        // Cancels the wait and sets the flag, which startSuggestionCountdown clears again.
        suggestionCountdown?.cancel()
        updateState(state.value.copy(shouldCancelSuggestionMessage = true))
    }

    /**
     * The coach introduces itself (when [withGreeting]) and, in the coaching app, asks for a
     * client, each message after a moment of "typing".
     */
    suspend fun scheduleCoachMessages(withGreeting: Boolean) {
        // listOfNotNull drops each message whose condition is false. With a greeting and no client
        // chosen in the coaching app, two messages follow, 800 ms apart; with neither, the loop is
        // skipped and loading is only set to false.
        val messages = listOfNotNull(
            R.string.ai_coach_greeting.takeIf { withGreeting },
            R.string.ai_coach_choose_client.takeIf { state.value.isInCoachingApp && state.value.clientInfo.localMemberId == null }
        )
        for (message in messages) {
            // Loading is set before each wait so that the typing indicator shows; addCoachMessage
            // plays the coach sound.
            updateState(state.value.copy(isCoachLoading = true))
            delay(COACH_TYPING_MILLIS)
            addCoachMessage(resourceRetriever.getString(message))
        }
        updateState(state.value.copy(isCoachLoading = false))
    }

    /**
     * Selects the coaching client the workout is made for, reading the details the app keeps for
     * the selected client; null deselects.
     */
    fun setSelectedClient(name: String?, localMemberId: Int?, picture: String?) {
        // Zero or a negative id is treated like null and resets to a default ClientInfo.
        if (localMemberId == null || localMemberId <= 0) {
            updateState(state.value.copy(clientInfo = ClientInfo()))
            return
        }
        // Name, id and picture are shown at once, and an empty picture is kept as null; the other
        // details follow when the job below finishes.
        updateState(state.value.copy(clientInfo = ClientInfo(name = name, localMemberId = localMemberId, profileImage = picture?.ifEmpty { null })))
        // None of these reads takes localMemberId; they read whatever UserDetails, the goal
        // interactor and the medical repository hold as the selected client.
        scope.launch {
            val age = userDetails.selectedBirthdate.toDate().yearsSince()
            // The ClientInfo this copy starts from is read before the suspending reads in its
            // arguments run. A NaN weight becomes null, the gender falls back to the one held
            // before, and a negative age becomes 0.
            val clientInfo = state.value.clientInfo.copy(
                mainGoal = coachClientGoalInteractor.getCoachClientGoal()?.goal,
                injuries = medicalInfoRepository.findInjuriesForSelectedClient(),
                chronicDiseases = medicalInfoRepository.findChronicDiseasesForSelectedClient(),
                gender = userDetails.getSelectedGender() ?: state.value.clientInfo.gender,
                weight = userDetails.selectedWeight.takeUnless { it.value.isNaN() },
                // A client's length is read only where one is kept (the picker keeps none).
                height = UserDetails.takeIf { VelratoAppBase.prefs.preferences.contains("selected_coach_client.length") }
                    ?.selectedCoachClientLength?.takeIf { it > 0 }?.let { Height(it, HeightUnit.CM) },
                age = age.coerceAtLeast(0)
            )
            // If another client was chosen or the choice cleared while the reads ran, the ids
            // differ: the result is dropped and no message is added. For example, choosing client
            // 5 and then 9 makes the job for 5 see 9 and discard its result.
            if (state.value.clientInfo.localMemberId == localMemberId) {
                updateState(state.value.copy(clientInfo = clientInfo))
                addCoachMessage(resourceRetriever.getString(R.string.ai_coach_client_selected, name.orEmpty()), includeClientInfo = true)
            }
        }
    }

    /**
     * Toggles one type: if the selected types are {AGE, WEIGHT}, clicking WEIGHT leaves {AGE}, and
     * clicking it again adds it back.
     */
    fun onClientInfoClicked(type: ClientInfoType) {
        val clientInfo = state.value.clientInfo
        val types = if (type in clientInfo.selectedInfoTypes) clientInfo.selectedInfoTypes - type else clientInfo.selectedInfoTypes + type
        updateState(state.value.copy(clientInfo = clientInfo.copy(selectedInfoTypes = types)))
    }

    /**
     * Sends the message as a request to the generator service and shows the plan it makes; the
     * plan is stored as the user's plan definition. Without a network the request isn't sent.
     */
    suspend fun sendAiWorkoutRequest(message: String) {
        // Without a network only the non-blocking dialog is shown, and messages and the countdown
        // stay as they are.
        if (!networkDetector.isConnected()) {
            return showDialog(DialogState.NETWORK_REQUIRED_NON_BLOCKING)
        }
        // Paused first so that a suggestion can't arrive while the request runs.
        pauseSuggestionCountdown()
        // Built before the user's message is added, so conversation_context holds the earlier
        // messages only and the new text goes as prompt.
        val request = buildRequest(message)
        updateState(
            state.value.copy(
                messages = state.value.messages + AiChatMessage(message, true, Timestamp.now()),
                isCoachLoading = true,
                isProcessingWorkoutRequest = true,
                hasReceivedError = false,
                clientSelectionDisabled = state.value.clientInfo.localMemberId != null
            )
        )
        playMessageFeedback(true)
        // The job is launched on the shared scope and then joined, so the caller waits for it
        // while requestJob lets it be cancelled from elsewhere.
        scope.launch {
            try {
                awaitConnection()
                val plan = aiWorkoutGeneratorInteractor.generateAiWorkout(request, AiWorkoutChatCallback.ChatFeedbackBadClicked(this@AiWorkoutChatViewModel))
                // The JSON model is read from the interactor after generation. A message is added
                // only when the plan has a local id and the model exists; otherwise loading ends
                // with no message and no error.
                val workout = aiWorkoutGeneratorInteractor.aiWorkoutJsonModel
                if (plan?.localId != null && workout != null) {
                    // The exercise count is the sum of the day lists' sizes and the day count is
                    // the number of lists. For example, act_days [[a, b], [c]] gives 3 exercises
                    // over 2 days.
                    val planInfo = WorkoutPlanInfo(
                        plan.localId!!,
                        imageLoader.buildImageUrl(plan.thumbnail, ImageQualityPath.IMAGE_1280_720).orEmpty(),
                        workout,
                        plan.duration,
                        workout.act_days.sumOf { it.size },
                        workout.act_days.size
                    )
                    updateState(state.value.copy(messages = state.value.messages + AiChatMessage(plan.description, false, Timestamp.now(), planInfo)))
                    playMessageFeedback(false)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Logger.logException(e)
                updateState(state.value.copy(hasReceivedError = true))
                showDialog(DialogState.AI_CONNECTION_ERROR)
            } finally {
                // This runs on success, failure and cancellation, so the socket is closed and the
                // loading flags are cleared each time.
                aiWorkoutGeneratorInteractor.closeConnection()
                updateState(state.value.copy(isCoachLoading = false, isProcessingWorkoutRequest = false))
            }
        }.also { requestJob = it }.join()
    }

    /** Stops the request being generated; the conversation so far stays. */
    fun resetConversation() {
        // Cancelling runs the request's finally block; the messages already added stay.
        requestJob?.cancel()
    }

    fun playMessageFeedback(isUserMessage: Boolean) {
        audioPlayer.play(isUserMessage)
    }

    fun onScreenClosed() {
        // Both jobs are cancelled before the socket is closed and the tone generator released.
        requestJob?.cancel()
        suggestionCountdown?.cancel()
        aiWorkoutGeneratorInteractor.closeConnection()
        audioPlayer.release()
    }

    fun logExitEvent(lastUserMessage: String, messageAmount: Int) {
        // The last user message is sent as the content name and the message count, as a string, as
        // the content id.
        analyticsInteractor.logEvent(
            "ai_workout_generator_exit",
            AnalyticsParameterBuilder()
                .add(AnalyticsParameterEvent.CONTENT_NAME, lastUserMessage)
                .add(AnalyticsParameterEvent.CONTENT_ID, messageAmount.toString())
        )
    }

    private fun addCoachMessage(message: String, includeClientInfo: Boolean = false) {
        // Every coach message, the suggestion and greeting included, plays the coach sound.
        updateState(state.value.copy(messages = state.value.messages + AiChatMessage(message, false, Timestamp.now(), includeClientInfo = includeClientInfo)))
        playMessageFeedback(false)
    }

    /** Opens the service's socket and waits until it is open; a failed connection throws. */
    private suspend fun awaitConnection() {
        // Events other than opened, failed and closed are skipped while waiting.
        for (event in aiWorkoutGeneratorInteractor.openConnection()) {
            when (event) {
                is WebSocket.Event.OnConnectionOpened<*> -> return
                is WebSocket.Event.OnConnectionFailed -> throw AiServiceConnectionException("Could not connect: ${event.throwable.message}")
                is WebSocket.Event.OnConnectionClosed -> throw AiServiceConnectionException("The connection was closed: ${event.shutdownReason}")
                else -> {}
            }
        }
    }

    /**
     * The request carries the level, the equipment and the conversation so far; in the coaching
     * app, with a client selected, the client's details that are switched on, else the user's own.
     */
    private fun buildRequest(prompt: String): WorkoutRequest {
        // One snapshot of the state is read, so every field of the request comes from the same
        // moment.
        val current = state.value
        // The client is used only in the coaching app with a member id; otherwise the user's own
        // data is used, even if a ClientInfo is held.
        val client = current.clientInfo.takeIf { current.isInCoachingApp && it.localMemberId != null }
        // Without a client, every type counts, so the user's own age, height and weight are sent
        // when they are above zero.
        val types = client?.selectedInfoTypes ?: ClientInfoType.values().toSet()
        // Every message that isn't the user's, greetings and suggestions included, is sent with
        // the role "assistant".
        val context = current.messages.map { mapOf("role" to if (it.isUserMessage) "user" else "assistant", "content" to it.message) }
        val age = if (client != null) client.age else UserDetails.getAge()
        val height = if (client != null) client.height?.value else UserDetails.getLengthCm()
        // A client's weight is converted to kilograms unless it is already in kilograms.
        val weight = if (client != null) client.weight?.let { if (it.unit == WeightUnit.KG) it else WeightConverter.toKg(it) } else UserDetails.weightInKg
        // A value is sent only when its type is switched on and it is above zero; for example, a
        // height of 0 becomes null. Weight is rounded, so 72.6 kg is sent as 73.
        return WorkoutRequest(
            prompt = prompt,
            age = age.takeIf { ClientInfoType.AGE in types && it > 0 },
            gender = (client?.gender ?: UserDetails.getGender()).technicalValue,
            length_cm = height?.takeIf { ClientInfoType.HEIGHT in types && it > 0 },
            weight_kg = weight?.value?.roundToInt()?.takeIf { ClientInfoType.WEIGHT in types && it > 0 },
            level = current.selectedDifficulty.id,
            equipment = current.selectedEquipment.map { it.id },
            main_goal = client?.mainGoal?.technicalName?.takeIf { ClientInfoType.GOAL in types },
            injuries = client?.injuries?.map { it.value }?.takeIf { ClientInfoType.INJURIES in types },
            chronic_diseases = client?.chronicDiseases?.map { it.value }?.takeIf { ClientInfoType.CHRONIC_DISEASES in types },
            conversation_context = context.ifEmpty { null },
            is_coach_request = client != null
        )
    }

    /**
     * Time between coach messages while the coach "types", and the pause before the suggestion.
     */
    companion object {
        private const val COACH_TYPING_MILLIS = 800L
        private const val SUGGESTION_DELAY_MILLIS = 15_000L
    }
}
