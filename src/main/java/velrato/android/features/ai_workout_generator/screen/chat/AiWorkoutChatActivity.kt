/*
 * Hosts the AI workout chat: on create it injects its dependencies, builds an
 * AiWorkoutChatViewModel from stored preferences and user details, and renders AiWorkoutChatScreen
 * in Compose with that view model. Lifecycle callbacks drive the view model. Network availability
 * decides whether equipment options load and coach messages are scheduled, pause halts the
 * suggestion countdown, and resume tracks the screen and reloads equipment options. One
 * BottomSheetConfirmationFragment is reused for the leave, back-press and client-switch prompts,
 * and each use replaces its texts and listener before showing it. Activity results either carry a
 * newly picked coach client into the view model or, for a generated workout, pass the result on
 * and close the chat.
 */
package velrato.android.features.ai_workout_generator.screen.chat

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import velrato.android.activity_core.domain.model.activitydefinition.ActivityFilterEquipmentItemRepository
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.db.medical.MedicalInfoRepository
import velrato.android.coaching.domain.model.goal.CoachClientGoalInteractor
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.extensions.showBottomSheet
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.screen.equipmentfilter.view.FilterEquipmentBottomSheetFragment
import velrato.android.common.presentation.widget.bottomsheet.BottomSheetConfirmationFragment
import velrato.android.compose.theme.FitnessAppTheme
import velrato.android.features.ai_workout_generator.domain.AiWorkoutGeneratorInteractor
import velrato.android.features.ai_workout_generator.injection.component.AiWorkoutGeneratorActivityComponent
import velrato.android.features.ai_workout_generator.presentation.audio.AiWorkoutAudioPlayer
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatState
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel
import velrato.android.features.ai_workout_generator.screen.chat.model.ClientInfo
import velrato.android.features.ai_workout_generator.screen.chat.view.AiWorkoutChatScreen
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.pro.duplex.R
import javax.inject.Inject
import kotlinx.coroutines.launch

@Suppress("ImplicitUnitReturnType", "TooManyFunctions")
class AiWorkoutChatActivity : BaseActivity() {

    companion object

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var networkDetector: NetworkDetector

    @Inject
    lateinit var audioPlayer: AiWorkoutAudioPlayer

    @Inject
    lateinit var activityFilterEquipmentItemRepository: ActivityFilterEquipmentItemRepository

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var coachClientDataMapper: CoachClientDataMapper

    @Inject
    lateinit var medicalInfoRepository: MedicalInfoRepository

    @Inject
    lateinit var coachClientGoalInteractor: CoachClientGoalInteractor

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    /**
     * Built by hand in systemInitialization rather than injected, so it can only be used after
     * onCreate has run that step. The listener classes reach it through this public property.
     */
    lateinit var viewModel: AiWorkoutChatViewModel

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var primaryColor: PrimaryColor

    @Inject
    lateinit var accentColor: AccentColor

    @Inject
    lateinit var aiWorkoutGeneratorInteractor: AiWorkoutGeneratorInteractor

    @Inject
    lateinit var userDetails: UserDetails

    val equipmentFilterFragment = FilterEquipmentBottomSheetFragment()
    /**
     * Single instance shared by every confirmation prompt here and by the listener classes, which
     * dismiss it. Whichever method last called setData decides the texts and which listener reacts
     * to the buttons.
     */
    val confirmationFragment = BottomSheetConfirmationFragment()

    override fun finish() {
        super.finish()
        // Applied on every finish, including those triggered by the leave prompt and by a
        // forwarded generated-workout result, so the screen always slides out to the right.
        overridePendingTransition(R.anim.push_in_from_background_right, R.anim.push_out_to_right)
    }

    @Suppress("DefaultLocale")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Coach client selection
            14 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The selected client is read from shared preferences under the
                    // "selected_coach_client." prefix, not from the result Intent. Missing values
                    // fall back to an empty name, an empty picture and member id -1.
                    val selectedMemberName = VelratoAppBase.prefs.getStringOrDefault("selected_coach_client.first_name", "")
                    val selectedMemberId = VelratoAppBase.prefs.getInt("selected_coach_client.local_member_id", -1)
                    val clientImageUrl = VelratoAppBase.prefs.getStringOrDefault("selected_coach_client.picture", "")

                    // Compares against the view model's current client. A different id (for
                    // example 7 while 3 is selected) switches to the new client, while the same id
                    // clears the selection.
                    if (viewModel.state.value.clientInfo.localMemberId != selectedMemberId) {
                        viewModel.setSelectedClient(
                            selectedMemberName,
                            selectedMemberId,
                            clientImageUrl
                        )
                    } else {
                        // Selecting the current client again deselects it
                        viewModel.setSelectedClient(null, null, null)
                        // Removing the stored keys keeps the deselection on later launches:
                        // onCreate reads selected_coach_client.local_member_id, gets -1 for a
                        // missing key, and that becomes no client.
                        VelratoAppBase.prefs.removePreferencesWithPrefix("selected_coach_client.")
                    }
                }
            }
            // Result of the generated workout screen
            22 -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val workoutSaved =
                        data.getBooleanExtra("extra_ai_workout_saved", false)
                    val workoutDeleted = data.getBooleanExtra("extra_workout_deleted", false)

                    // Forwards the result and closes the chat unless the workout was deleted
                    // without being saved. With saved=false and deleted=true the chat stays open.
                    // With saved=true, or with deleted=false, the data goes to the caller through
                    // setResult.
                    if (workoutSaved || !workoutDeleted) {
                        setResult(Activity.RESULT_OK, data)
                        finish()
                    }
                }
            }
        }
        // Runs for every request code, whether or not one of the branches above handled it.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /** Warns that leaving loses the conversation; its positive button closes the screen. */
    fun showLeaveScreenWarningBottomSheet() {
        confirmationFragment.setData(
            resources.getString(R.string.ai_coach_leave_title),
            resources.getString(R.string.ai_coach_leave_description),
            resources.getString(R.string.leave),
            resources.getString(R.string.stay),
            LeaveScreenWarningListener(this)
        )
        // Anchored on android.R.id.content, the activity's root content view. The texts and
        // listener set just before overwrite any earlier prompt on the shared fragment.
        confirmationFragment.showBottomSheet(findViewById<View>(android.R.id.content))
    }

    /** Warns that switching client starts a new conversation; its positive button opens the client picker. */
    fun showSwitchClientWarningBottomSheet() {
        // Uses ClientSwitchConfirmationListener, whose positive button launches the client picker
        // with request code 14, which the matching branch in onActivityResult handles.
        confirmationFragment.setData(
            resources.getString(R.string.ai_workout_generator_switch_client_warning_title),
            resources.getString(R.string.ai_workout_generator_switch_client_warning),
            resources.getString(R.string.continue_text),
            resources.getString(R.string.stay),
            ClientSwitchConfirmationListener(this)
        )
        confirmationFragment.showBottomSheet(findViewById<View>(android.R.id.content))
    }

    override fun onBackPressed() {
        // Only a conversation that has produced a workout gets the prompt; otherwise back behaves
        // as usual.
        if (viewModel.hasGeneratedWorkout()) {
            // Unlike showLeaveScreenWarningBottomSheet, which finishes directly, this listener
            // logs an exit event and then leaves through the default back handling.
            val listener = ExitConfirmationListener()
            val serverTitle = resources.getString(R.string.ai_coach_leave_title)
            val serverBody = resources.getString(R.string.ai_coach_leave_description)
            val serverPositive = resources.getString(R.string.leave)
            val serverNegative = resources.getString(R.string.stay)

            confirmationFragment.setData(
                serverTitle,
                serverBody,
                serverPositive,
                serverNegative,
                listener
            )
            confirmationFragment.showBottomSheet(findViewById<View>(android.R.id.content))
        } else {
            super.onBackPressed()
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        // After the base setup the component injects this activity. Injection must come before
        // systemInitialization, which reads injected fields such as userDetails and
        // resourceRetriever, because lateinit properties throw if read before assignment.
        super.onCreate(savedInstanceState)
        (CommonInjector.componentFactory
            .create(AiWorkoutGeneratorActivityComponent::class, this) as AiWorkoutGeneratorActivityComponent)
            .inject(this)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        // A missing key returns -1, which systemInitialization turns into no selected client.
        val clientLocalMemberId = VelratoAppBase.prefs.getInt("selected_coach_client.local_member_id", -1)

        // Must come before setContent, which hands viewModel to the screen.
        systemInitialization(clientLocalMemberId)

        setContent {
            FitnessAppTheme {
                AiWorkoutChatScreen(
                    viewModel = viewModel,
                    primaryColor = primaryColor,
                    accentColor = accentColor,
                    imageLoader = imageLoader
                )
            }
        }

        // Checked only at creation. When online, equipment options load before coach messages are
        // scheduled, both in the same coroutine. When offline, the blocking network dialog is
        // shown and neither call runs.
        if (networkDetector.isConnected()) {
            lifecycleScope.launch {
                viewModel.loadEquipmentFilterOptions()
                viewModel.scheduleCoachMessages(true)
            }
        } else {
            viewModel.showDialog(AiWorkoutChatViewModel.DialogState.NETWORK_REQUIRED_BLOCKING)
        }
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onPause() {
        super.onPause()
        // Pauses the suggestion countdown whenever the activity leaves the foreground.
        viewModel.pauseSuggestionCountdown()
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onResume() {
        super.onResume()

        val parameterBuilder = AnalyticsParameterBuilder()
        // Tracks the screen on each resume, so coming back from another activity counts as another
        // view.
        analyticsInteractor.trackScreen(AnalyticsScreen.AI_WORKOUT_GENERATOR, parameterBuilder)

        // Reloads equipment options on every resume. On first start this runs alongside the load
        // launched from onCreate when online.
        lifecycleScope.launch {
            viewModel.loadEquipmentFilterOptions()
        }
    }

    private fun systemInitialization(clientId: Int) {
        val userSelectedDifficulty = getInitialUserSelectedDifficulty()
        // isInCoachingApp in the state takes its value from userDetails.isCoachApp.
        val canEdit = userDetails.isCoachApp
        val avatarType = userDetails.avatarType
        val initialState = AiWorkoutChatState.initialState

        // Ids of zero or below, including the -1 default, become a null localMemberId, meaning no
        // client is selected.
        val clientInfo = ClientInfo(
            localMemberId = if (clientId > 0) clientId else null
        )

        // The state starts from AiWorkoutChatState.initialState, with difficulty, coaching-app
        // flag, client and coach avatar overridden. The scope passed in is lifecycleScope, so
        // coroutines the view model launches there are cancelled when this activity is destroyed.
        viewModel = AiWorkoutChatViewModel(
            state = initialState.copy(
                selectedDifficulty = userSelectedDifficulty,
                isInCoachingApp = canEdit,
                clientInfo = clientInfo,
                selectedCoach = avatarType
            ),
            resourceRetriever = resourceRetriever,
            navigator = navigator,
            scope = lifecycleScope,
            activityFilterEquipmentItemRepository = activityFilterEquipmentItemRepository,
            aiWorkoutGeneratorInteractor = aiWorkoutGeneratorInteractor,
            userDetails = userDetails,
            networkDetector = networkDetector,
            imageLoader = imageLoader,
            audioPlayer = audioPlayer,
            analyticsInteractor = analyticsInteractor,
            coachClientDataMapper = coachClientDataMapper,
            medicalInfoRepository = medicalInfoRepository,
            coachClientGoalInteractor = coachClientGoalInteractor
        )
    }

    private fun getInitialUserSelectedDifficulty(): Difficulty {
        // Resolution order: first a Difficulty whose id equals the stored ai_coach_selected_level,
        // then the intake difficulty from UserDetails, then INTERMEDIATE when neither is found.
        val selectedLevel = VelratoAppBase.prefs.getInt("ai_coach_selected_level", -1)
        return Difficulty.values().firstOrNull {
            it.id == selectedLevel
        } ?: UserDetails.getIntakeDifficulty() ?: Difficulty.INTERMEDIATE
    }

    /**
     * Inner class so it can read viewModel and call the activity's base onBackPressed.
     */
    private inner class ExitConfirmationListener : BottomSheetConfirmationFragment.Listener {

        override fun onPositiveButtonClicked() {
            // Only user messages count. The latest one by time supplies the logged text, and the
            // number of user messages is sent as messageAmount. With no user messages nothing is
            // logged.
            viewModel.state.value.messages.filter { it.isUserMessage }.let {
                if (it.isNotEmpty()) {
                    val lastUserMessage = it.maxByOrNull {
                        message -> message.time.getMillis()
                    }?.message ?: ""
                    // Only the last 100 characters are logged
                    val lastUserMessageSub = lastUserMessage.substring(
                        lastUserMessage.length - minOf(100, lastUserMessage.length)
                    )
                    // The substring starts at the length minus at most 100. A 250-character
                    // message starts at index 150 and keeps its last 100 characters, while a
                    // 40-character message starts at 0 and keeps all 40.
                    viewModel.logExitEvent(
                        lastUserMessage = lastUserMessageSub,
                        messageAmount = it.count()
                    )
                }
            }

            confirmationFragment.dismiss()
            // Calls the base class's onBackPressed directly. Going through this class's override
            // would find the generated workout again and reshow the prompt instead of leaving.
            super@AiWorkoutChatActivity.onBackPressed()
        }

        override fun onNegativeButtonClicked() {
            // Stay only closes the prompt, and no exit event is logged.
            confirmationFragment.dismiss()
        }
    }
}
