/*
 * Runs the detail screen of a club class: it loads the event, draws its header, status label,
 * heart-rate box and action button, and turns clicks into booking, waiting-list, cancelling and
 * heart-rate training actions. bindView must come first, because it stores the activity that every
 * other method writes into and starts a loop that redraws the time-dependent views once a second.
 * That loop and the click handlers work from shared fields: scheduleEvent, which stays null until
 * loadEventDetails succeeds, and eventState, which updateStatusLabel writes and updateActionButton
 * and onActionButtonClicked read. Booking and cancelling call the API and then a sync task, after
 * which onSyncFinished writes the changed event into the activity result and finishes the screen.
 * Waiting-list changes reload the event instead.
 */
package velrato.android.virtuagym.presentation.screen.schedule.detail.presenter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.common.base.Optional
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.activity_core.trainingsessions.domain.GpsCardioSessionInteractor
import velrato.android.activity_core.trainingsessions.domain.HeartRateCardioSessionInteractor
import velrato.android.activity_core.trainingsessions.model.TrainingSession
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.activity.DiaryModifiedActivitiesData
import velrato.android.common.data.activity.DiaryViewType
import velrato.android.common.data.activity.Flow
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.club.repository.ClubRequesterRepository
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.db.clubfeatures.ClubFeatureRepository
import velrato.android.common.domain.db.clubmember.ClubMemberRepository
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.applyIoSchedulers
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.visible
import velrato.android.common.extensions.showBottomSheet
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.permission.PermissionChecker
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.widget.statuslabel.StatusLabelWidget
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateInteractor
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateSessionService
import velrato.android.features.devices.domain.model.beat.NeoHealthBeat
import velrato.android.features.devices.presentation.heartratebox.HeartRateSessionStateHelper
import velrato.android.features.devices.presentation.navigation.NavigatorExternalDevices
import velrato.android.features.heartrate.domain.model.HeartRateSessionState
import velrato.android.gps_tracking.service.GpsTrackingSessionService
import velrato.android.logging.Logger
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.domain.model.schedule.ScheduleEventState
import velrato.android.virtuagym.domain.sync.task.clubevent.ClubEventSyncTask
import velrato.android.virtuagym.domain.sync.task.flexibleschedule.FlexibleScheduleBookedEventsSyncTask
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.schedule.detail.model.ScheduleEventHeartRateSessionRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.schedule.detail.model.ScheduleEventRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.schedule.detail.view.ScheduleEventDetailActivity
import velrato.android.virtuagym.pro.duplex.R
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import rx.Single
import rx.subscriptions.CompositeSubscription

/**
 * Presenter for the ScheduleEventDetailActivity, responsible for retrieving the schedule event details.
 */
class ScheduleEventDetailPresenter
/**
 * The constructor takes nothing and every collaborator below is field-injected, so reading any
 * lateinit field before injection has run throws UninitializedPropertyAccessException.
 */
@Inject constructor() : ScreenPresenter() {

    // Adds nothing to the helper's view contract; the presenter itself talks to the concrete
    // ScheduleEventDetailActivity held in the view field.
    interface View : HeartRateSessionStateHelper.View {
    }

    // Handle to the once-per-second redraw loop that bindView launches in presenterScope.
    private var timeBasedViewUpdateJob: Job? = null

    // Read on the first cancel of a BOOKED event and then kept for the presenter's lifetime, so a
    // later change to the app-wide setting is not seen.
    private val creditsWarningEnabled by lazy {
        VelratoAppBase.shouldShowCancelFlexibleScheduleWarningWhenCredits()
    }

    @Inject lateinit var scheduleEventRetrieveInteractor: ScheduleEventRetrieveInteractor
    @Inject
    lateinit var clubFeatureRepository: ClubFeatureRepository
    @Inject lateinit var clubEventSyncTask: ClubEventSyncTask
    @Inject lateinit var flexibleScheduleBookedEventsSyncTask: FlexibleScheduleBookedEventsSyncTask
    @Inject lateinit var syncWorkerManager: SyncWorkerManager
    @Inject lateinit var clubRepository: ClubRepository
    @Inject lateinit var clubRequesterRepository: ClubRequesterRepository
    @Inject lateinit var activityCalorieCalculator: ActivityCalorieCalculator
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var analyticsInteractor: AnalyticsInteractor
    @Inject lateinit var networkDetector: NetworkDetector
    @Inject lateinit var externalActionHandler: ExternalActionHandler
    @Inject lateinit var bluetoothDeviceHeartRateInteractor: BluetoothDeviceHeartRateInteractor
    @Inject lateinit var heartRateSessionStateHelper: HeartRateSessionStateHelper
    // Used as the context for starting and stopping the heart-rate and GPS services and for
    // building the tracking intent, separate from the view.
    @Inject lateinit var androidActivity: Activity
    @Inject lateinit var navigatorExternalDevices: NavigatorExternalDevices
    @Inject lateinit var heartRateCardioSessionInteractor: HeartRateCardioSessionInteractor
    @Inject lateinit var gpsCardioSessionInteractor: GpsCardioSessionInteractor
    @Inject lateinit var activityRepository: ActivityRepository
    @Inject lateinit var activityDataMapper: ActivityDataMapper
    @Inject lateinit var scheduleEventHeartRateSessionRetrieveInteractor: ScheduleEventHeartRateSessionRetrieveInteractor
    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var durationFormatter: DurationFormatter
    @Inject lateinit var permissionChecker: PermissionChecker
    @Inject lateinit var neoHealthBeat: NeoHealthBeat
    @Inject
    lateinit var clubMemberRepository: ClubMemberRepository

    // Each read fetches the service's current shared state, so two reads in one method can see
    // different states.
    val heartRateSessionState: HeartRateSessionState
        get() = BluetoothDeviceHeartRateSessionService.bluetoothHeartRateSessionState.value
    // Set by bindView; every method that touches the view throws if it runs before bindView.
    lateinit var view: ScheduleEventDetailActivity
    // Null until loadEventDetails succeeds; the redraw loop skips while it is null, and the
    // methods that use checkNotNull throw IllegalStateException instead.
    internal var scheduleEvent: ScheduleEvent? = null
    // A finished session hides the heart-rate box in shouldShowHeartRateBox, and the session is
    // passed as is, even when null, to the training summary.
    var trainingSession: TrainingSession? = null
    // Written by every updateStatusLabel call; updateActionButton and onActionButtonClicked read
    // it, so they throw until updateStatusLabel has run once.
    internal lateinit var eventState: ScheduleEventState
    // False until loadTeams runs; while false, onFitzoneClicked does nothing.
    internal var isFitzoneAvailable: Boolean = false
    var isTrainingSessionLoaded: Boolean = false

    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var dateFormatter: DateFormatter

    /** Whether the club gives fitpoints for the class's heart-rate training (the box shows them). */
    internal var hasPendingChanges: Boolean = false

    internal val subscriptions = CompositeSubscription()

    // When the screen was started with an event extra, its header is drawn at once, before the
    // network load, so the title and image don't wait for loadEventDetails.
    fun bindView(view: ScheduleEventDetailActivity) {
        this.view = view

        view.scheduleEventExtra?.let { updateHeader(it) }

        // The loop only draws once scheduleEvent is set, so before the load finishes it just
        // ticks.
        timeBasedViewUpdateJob = startTimeBasedViewUpdateJob()
    }

    private fun startTimeBasedViewUpdateJob(): Job =
        presenterScope.launch { keepUpdatingTimeBasedViews() }

    // Acts only while the websocket connection is ACTIVE. In any other connection state both the
    // start and the stop request are dropped, so stopTrainingSessions followed by
    // toggleHeartRateService(false) leaves the service running in that case.
    fun toggleHeartRateService(shouldStart: Boolean) {
        val connectionStatus = heartRateSessionState.websocketConnectionState
        if (connectionStatus == HeartRateSessionState.WebsocketConnectionState.ACTIVE) {
            if (shouldStart) {
                BluetoothDeviceHeartRateSessionService.startHeartRateService(androidActivity)
            } else {
                BluetoothDeviceHeartRateSessionService.stopHeartRateService(androidActivity)
            }
        }
    }

    // Order matters: updateStatusLabel sets eventState before updateActionButton reads it.
    // updateStatusLabel also calls updateActionButton itself unless the state is NOT_BOOKABLE, so
    // in most ticks the button is drawn twice.
    private suspend fun keepUpdatingTimeBasedViews() {
        scheduleEvent?.let { event ->
            updateStatusLabel(event)
            updateHeartRateBox(event)
            updateActionButton(event)
        }
        // The call after the one-second delay starts the next tick; the loop stops only when the
        // coroutine is cancelled, since delay then throws CancellationException.
        delay(1_000)
        keepUpdatingTimeBasedViews()
    }

    // Redraws only the heart-rate box, right away, without waiting for the next tick.
    fun updateHeartRateTimer() {
        presenterScope.launch {
            scheduleEvent?.let { updateHeartRateBox(it) }
        }
    }

    // Starts the recording for the interactor's activity, then lets the helper push later
    // session-state changes into the view within presenterScope.
    fun startHeartRateSession() {
        BluetoothDeviceHeartRateSessionService.startSession(scheduleEventHeartRateSessionRetrieveInteractor.activity)
        heartRateSessionStateHelper.observe(view, presenterScope)
    }

    // checkNotNull turns a null result into an IllegalStateException, so "no such event" and
    // network or parsing failures take the same catch path: log, error dialog, hide the loader,
    // reset the label padding.
    fun loadEventDetails() {
        view.headerBinding.loader.visible()
        presenterScope.launch {
            try {
                val event = checkNotNull(
                    scheduleEventRetrieveInteractor.retrieveScheduleEvent(view.clubId, view.eventId)
                )
                // Cached before onScheduleEventLoaded so that the redraw loop and the click
                // handlers already see the new event.
                scheduleEvent = event
                onScheduleEventLoaded(event)
            } catch (e: Throwable) {
                Logger.logException(e)
                view.showErrorLoadingEventDialog()
                view.hideLoader()
                view.resetStatusLabelPadding()
            }
        }
    }

    // Starts a reload first, because the server state may have moved on after the failed action;
    // the reload runs asynchronously, so the error dialog appears at once.
    private fun showError(errorMessage: String) {
        loadEventDetails()
        view.showErrorDialog(errorMessage)
    }

    fun updateHeader(scheduleEvent: ScheduleEvent) {
        // A null name leaves whatever title the views already show, for example the one drawn from
        // the intent extra.
        scheduleEvent.name?.let { eventTitle: String ->
            view.headerBinding.headerTitle.text = eventTitle
            view.headerBinding.toolbarTitle.text = eventTitle
        }

        val activityDefinition = scheduleEvent.activityDefinition
        // The play menu is only ever switched on here; an event without instructions does not hide
        // a menu that an earlier call turned on.
        if (activityDefinition?.hasInstructions() == true) {
            view.playMenuVisible = true
            view.invalidateOptionsMenu()
        }

        val eventImageUrl: String? = scheduleEvent.imageUrl
        // A null URL, "" or the default image path all get the bundled fallback drawable plus the
        // overlay; any other URL is loaded with that drawable passed along.
        if (eventImageUrl == null || eventImageUrl.isEmpty() || eventImageUrl == "/images/default-act-image.jpg") {
            view.headerBinding.headerImage.setImageResource(R.drawable.event_fallback_image)
            view.headerBinding.headerImageOverlay.visible()
        } else {
            view.loadHeaderImage(eventImageUrl, R.drawable.event_fallback_image)
        }
    }

    // The box is set to its ready state and given its click handler only when it turns visible, so
    // the once-per-second calls don't reset it while it is shown.
    internal fun updateHeartRateBox(scheduleEvent: ScheduleEvent) {
        if (shouldShowHeartRateBox(scheduleEvent)) {
            val now = Timestamp.currentTimestamp
            // Timestamps are in seconds; 900 s is 15 minutes. For a start at 10:00:00, now + 900
            // passes the start from 09:45:01 on.
            val eventHasStarted = now + 900 > scheduleEvent.startTimestamp.getSeconds()

            if (view.scheduleBinding.heartRateBox.visibility != android.view.View.VISIBLE) {
                view.scheduleBinding.heartRateBox.visible()
                view.scheduleBinding.heartRateBox.showReadyState(
                    view.accentColor.getColor()
                ) { onHeartRateBoxClicked() }
            }
            if (eventHasStarted) {
                val heartRateBoxLayoutParams =
                    view.scheduleBinding.heartRateBox.layoutParams as ConstraintLayout.LayoutParams
                val statusLabelParams =
                    view.scheduleBinding.statusContainer.layoutParams as ConstraintLayout.LayoutParams
                val titleLayoutParams =
                    view.scheduleBinding.detailsContainer.layoutParams as ConstraintLayout.LayoutParams

                // From the 15-minute window on, the constraints are chained so the box sits at the
                // top, the status container below it and the details below that.
                heartRateBoxLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                statusLabelParams.topToBottom = view.scheduleBinding.heartRateBox.id
                titleLayoutParams.topToBottom = view.scheduleBinding.statusContainer.id
            }
        } else {
            // The hide branch leaves the layout constraints set above as they are.
            view.scheduleBinding.heartRateBox.gone()
        }
    }

    // An active recording shows the box whatever else holds. Otherwise every condition below must
    // be true, so a non-fitness club, no paired device, no booking, a start on another day, an
    // ended class or a finished session each hide it.
    internal fun shouldShowHeartRateBox(scheduleEvent: ScheduleEvent): Boolean {

        val isInActiveHeartBeatRecording =
            heartRateSessionState.bluetoothSessionState == HeartRateSessionState.BluetoothSessionState.ACTIVE_RECORDING
        if (isInActiveHeartBeatRecording) return true

        val isNonFitnessClub = ClubFeatures.isNonFitness()
        val has_HRM_Device = bluetoothDeviceHeartRateInteractor.hasPairedDevice()
        val joinedSchedule = scheduleEvent.isBooked
        val eventHasNotEnded =
            Timestamp.currentTimestamp < scheduleEvent.endTimestamp.getSeconds()
        // True only when a session is loaded and finished; with no session loaded the value is
        // false and the box may still show.
        val trainingSessionExists = trainingSession?.isFinished() ?: false

        return !isNonFitnessClub &&
                has_HRM_Device &&
                joinedSchedule &&
                scheduleEvent.startTimestamp.isToday() &&
                eventHasNotEnded &&
                !trainingSessionExists
    }

    // The label is hidden first on each call and drawn again only when the conditions below hold,
    // so it disappears once they stop holding.
    internal fun updateStatusLabel(scheduleEvent: ScheduleEvent) {
        view.scheduleBinding.statusLabel.gone()
        val userBelongsToClub = userDetails.hasClub()
        val enableWaitingList =
            VelratoAppBase.prefs.getBoolean("enable_waiting_list_in_flexible_schedule")

        // eventState is written even when the method returns early for NOT_BOOKABLE, so
        // updateActionButton still sees the current state.
        val scheduleEventState =
            scheduleEvent.getState(userBelongsToClub, enableWaitingList).also {
                eventState = it
            }

        // Don't show status label or action button if the schedule event state is NOT_BOOKABLE
        if (scheduleEventState == ScheduleEventState.NOT_BOOKABLE) {
            return
        }

        // True from 15 minutes (60 * 15 s) before the start onward. It uses the same window as
        // updateHeartRateBox and onHeartRateBoxClicked.
        val fromQuarterHourBeforeStart =
            Timestamp.currentTimestamp + (60 * 15) > scheduleEvent.startTimestamp.getSeconds()
        val isBluetoothSessionActiveRecording =
            heartRateSessionState.bluetoothSessionState == HeartRateSessionState.BluetoothSessionState.ACTIVE_RECORDING

        // The label shows only for states other than BOOKABLE and COMPLETED_WITH_HEART_RATE, more
        // than 15 minutes before the start, and with no active recording. For a 10:00 start it can
        // show at 09:30 (09:45 is before 10:00) but not at 09:50.
        if (eventState != ScheduleEventState.BOOKABLE &&
            eventState != ScheduleEventState.COMPLETED_WITH_HEART_RATE &&
            !fromQuarterHourBeforeStart &&
            !(isBluetoothSessionActiveRecording)) {
            // The state is computed again from the view's own user details and waiting-list flag,
            // which can differ from the inputs used for eventState above. States not listed, such
            // as TOO_EARLY_TO_BOOK or IN_PROGRESS, get the neutral color.
            val enumColor = when (scheduleEvent.getState(view.userDetails.hasClub(),
                view.isWaitingListEnabled)) {
                ScheduleEventState.BOOKED, ScheduleEventState.NOT_CANCELABLE, ScheduleEventState.COMPLETED ->
                    StatusLabelWidget.StatusColor.POSITIVE
                ScheduleEventState.TOO_LATE_TO_BOOK, ScheduleEventState.NOT_ENOUGH_CREDITS, ScheduleEventState.ON_WAITING_LIST_NOT_ENOUGH_CREDITS,
                ScheduleEventState.NOT_BOOKABLE_IN_TIME_FRAME, ScheduleEventState.FULL_NO_WAITING_LIST,
                ScheduleEventState.WAITING_LIST_FULL ->
                    StatusLabelWidget.StatusColor.NEGATIVE
                ScheduleEventState.FULL, ScheduleEventState.ON_WAITING_LIST_FULL, ScheduleEventState.ON_WAITING_LIST_BOOKABLE ->
                    StatusLabelWidget.StatusColor.WARNING
                else -> StatusLabelWidget.StatusColor.NEUTRAL
            }

            view.scheduleBinding.statusLabel.setColor(enumColor)
            // States with no text of their own get an empty label.
            view.scheduleBinding.statusLabel.label =
                when (scheduleEvent.getState(view.userDetails.hasClub(),
                    view.isWaitingListEnabled)) {
                    ScheduleEventState.BOOKED -> view.resources.getString(R.string.schedule_joined_this)
                    ScheduleEventState.FULL -> view.resources.getString(R.string.schedule_event_fully_booked)
                    ScheduleEventState.TOO_LATE_TO_BOOK -> view.resources.getString(
                        R.string.schedule_too_late_to_join)
                    ScheduleEventState.COMPLETED -> view.resources.getString(
                        R.string.schedule_event_completed)
                    ScheduleEventState.TOO_EARLY_TO_BOOK -> view.resources.getString(
                        R.string.schedule_too_early_to_join)
                    // Needs at least one cost entry: first() throws NoSuchElementException on an
                    // empty costs list.
                    ScheduleEventState.NOT_ENOUGH_CREDITS,
                    ScheduleEventState.ON_WAITING_LIST_NOT_ENOUGH_CREDITS -> view.resources.getString(
                        R.string.schedule_join_not_enough_credits,
                        scheduleEvent.costs.first().credits)
                    ScheduleEventState.NOT_CANCELABLE -> view.resources.getString(
                        R.string.schedule_joined_not_cancelable)
                    ScheduleEventState.TOO_LATE_TO_CANCEL -> view.resources.getString(
                        R.string.schedule_too_late_to_cancel)
                    ScheduleEventState.IN_PROGRESS -> view.resources.getString(
                        R.string.schedule_event_in_progress)
                    ScheduleEventState.FULL_NO_WAITING_LIST -> view.resources.getString(
                        R.string.schedule_event_fully_booked_no_waiting_list)
                    ScheduleEventState.WAITING_LIST_FULL -> view.resources.getString(
                        R.string.schedule_event_and_waiting_list_fully_booked)
                    ScheduleEventState.ON_WAITING_LIST_FULL -> view.resources.getString(
                        R.string.schedule_on_waiting_list)
                    ScheduleEventState.ON_WAITING_LIST_BOOKABLE -> view.resources.getString(
                        R.string.schedule_on_waiting_list_bookable)
                    ScheduleEventState.NOT_BOOKABLE_IN_TIME_FRAME -> view.resources.getString(
                        R.string.schedule_too_soon_after_existing_booking,
                        scheduleEvent.minTimeBetweenBookings)
                    else -> ""
                }
            view.scheduleBinding.statusLabel.update()
        }

        // Reached for every state except NOT_BOOKABLE, whether or not the label was shown.
        updateActionButton(scheduleEvent)

    }

    // Uses a strict "start has passed" test, unlike the 15-minute window of the heart-rate box.
    // For a 10:00 class with a running session, the finish button appears from 10:00:01 on.
    private fun updateActionButton(scheduleEvent: ScheduleEvent) {
        val isInActiveHeartBeatRecording =
            heartRateSessionState.isActiveSession()

        val eventHasStarted =
            scheduleEvent.startTimestamp.getSeconds() < Timestamp.currentTimestamp

        if (isInActiveHeartBeatRecording && eventHasStarted) {
            view.buttonBinding.actionButton.setText(R.string.finish_training)
            view.buttonBinding.actionButton.applyAccentStyle()
            view.buttonBinding.actionButton.visible()
            return
        }

        // The states listed next always hide the button. Any other state, such as BOOKABLE,
        // BOOKED, FULL or COMPLETED_WITH_HEART_RATE, shows it only when the event's club id is
        // among the stored profile clubs.
        val scheduleEventActionButtonShouldBeShown = when (eventState) {
            ScheduleEventState.TOO_LATE_TO_BOOK,
            ScheduleEventState.TOO_LATE_TO_CANCEL,
            ScheduleEventState.NOT_BOOKABLE,
            ScheduleEventState.NOT_CANCELABLE,
            ScheduleEventState.TOO_EARLY_TO_BOOK,
            ScheduleEventState.NOT_ENOUGH_CREDITS,
            ScheduleEventState.COMPLETED,
            ScheduleEventState.WAITING_LIST_FULL,
            ScheduleEventState.FULL_NO_WAITING_LIST,
            ScheduleEventState.ON_WAITING_LIST_FULL,
            ScheduleEventState.ON_WAITING_LIST_NOT_ENOUGH_CREDITS,
            ScheduleEventState.NOT_BOOKABLE_IN_TIME_FRAME,
            ScheduleEventState.IN_PROGRESS -> false
            else -> {
                val clubId = view.clubId
                VelratoAppBase.prefs.containsClubId(clubId, "profile.clubs")
            }
        }

        if (scheduleEventActionButtonShouldBeShown) {
            view.buttonBinding.actionButton.visible()
            // The text comes from a freshly computed state: a cancel text for booked states, the
            // waiting-list text for FULL, the training summary for a heart-rate completion, and
            // "join" for anything else.
            val actionResId = when (scheduleEvent.getState(view.userDetails.hasClub(),
                view.isWaitingListEnabled)) {
                ScheduleEventState.NOT_CANCELABLE,
                ScheduleEventState.TOO_LATE_TO_CANCEL,
                ScheduleEventState.BOOKED -> R.string.schedule_cancel
                ScheduleEventState.FULL -> R.string.schedule_join_waiting_list
                ScheduleEventState.COMPLETED_WITH_HEART_RATE -> R.string.training_summary
                else -> R.string.schedule_join_class
            }
            view.buttonBinding.actionButton.setText(actionResId)
        } else {
            view.buttonBinding.actionButton.gone()
        }
    }

    // Logs the click with content type "class" before opening the selection view; a click before
    // loadTeams has set the flag is ignored.
    fun onFitzoneClicked() {
        if (isFitzoneAvailable) {
            val sheetParamBuilder = AnalyticsParameterBuilder()
            sheetParamBuilder.add(AnalyticsParameterEvent.CONTENT_TYPE, "class")
            analyticsInteractor.logEvent(AnalyticsEvent.ACTION_FITZONE_CLICKED, sheetParamBuilder)

            view.showFitzoneSelectionView()
        }
    }

    // An active heart-rate session takes priority and needs no network: the session and service
    // are stopped and the summary opens. Otherwise nothing is sent while offline, and the action
    // depends on eventState; states without a branch do nothing.
    suspend fun onActionButtonClicked() {
        Logger.debug("onActionButtonClicked", "eventJoin")
        if (heartRateSessionState.isActiveSession()) {
            stopTrainingSessions()
            toggleHeartRateService(false)
            markEventActivityAsDoneAndGoToSummary()
        } else if (networkDetector.isConnected()) {
            when (eventState) {
                ScheduleEventState.BOOKABLE, ScheduleEventState.ON_WAITING_LIST_BOOKABLE -> bookEvent()
                ScheduleEventState.FULL -> joinWaitinglist()
                ScheduleEventState.BOOKED -> {
                    val event = checkNotNull(scheduleEvent)
                    // A cancel frame of -1 makes canCancelForFree false, so that case always gets
                    // the lost-credits dialog.
                    val cancelFrameInSeconds = event.cancelFrameInSeconds
                    val isUnlimitedCancelFrame = cancelFrameInSeconds == -1
                    // Example: frame 7200 s, start 12:00. At 09:00 the time is before 10:00, so
                    // the cancel is free. At 11:00 it is free only if every cost has spentCredits
                    // <= 0, which also holds for an empty costs list.
                    val isBeforeCancelDeadline =
                        Timestamp.currentTimestamp < event.startTimestamp.getSeconds() - cancelFrameInSeconds
                    val noUserCreditsAvailable =
                        event.costs.all { it.spentCredits <= 0 }
                    val canCancelForFree =
                        !isUnlimitedCancelFrame && (noUserCreditsAvailable || isBeforeCancelDeadline)
                    // Cancelling without losing credits only asks for confirmation; otherwise warn about lost credits
                    if (creditsWarningEnabled && canCancelForFree) {
                        // With the warning setting on, a free cancel only asks for confirmation;
                        // with it off, a free cancel asks for a reason.
                        view.showLeaveConfirmationDialog()
                    } else if (canCancelForFree) {
                        view.showCancelReasonDialog()
                    } else {
                        view.showCancelWillLoseCreditsDialog()
                    }
                }
                ScheduleEventState.COMPLETED_WITH_HEART_RATE -> {
                    view.openTrainingSession(
                        trainingSession, true, checkNotNull(scheduleEvent).imageUrl)
                }
                else -> {
                }
            }
        } else {
            view.dialogFactory
                .createOkDialog(R.string.error_action_requires_network).show()
        }
    }

    // Does nothing if no event is loaded; a null trainingSession is passed on as it is.
    private fun markEventActivityAsDoneAndGoToSummary() {
        presenterScope.launch {
            val event = scheduleEvent ?: return@launch
            view.openTrainingSession(trainingSession, true, event.imageUrl)
        }
    }

    // Ignored until an event is loaded. The request itself uses the view's eventId, not the cached
    // event's.
    private fun bookEvent() {
        Logger.debug("bookEvent", "eventJoin")
        scheduleEvent?.let {
            view.showLoadingDialog()
            presenterScope.launch {
                syncEventParticipation(Flow.EVENT_BOOKED) { eventId -> clubRequesterRepository.joinEvent(eventId) }
            }
        }
    }

    // The loading dialog is shown first. With no stored club-member record for this club it is
    // hidden and the method returns without a message; a null result from the interactor goes
    // through showError, which reloads the event.
    private suspend fun joinWaitinglist() {
        view.showLoadingDialog()

        val clubMemberId = getClubMemberId()
        clubMemberId ?: run {
            view.hideLoadingDialog()
            return
        }

        val clubId = view.clubId
        val result = scheduleEvent?.let {
            // toInt keeps only the low 32 bits of the Long id, so an id above Int.MAX_VALUE
            // reaches the interactor changed.
            scheduleEventRetrieveInteractor.joinWaitingList(it.eventId, clubId, clubMemberId.toInt()
            )
        }

        result ?: run {
            showError(resourceRetriever.getString(R.string.error_something_wrong_try_again))
            return
        }

        // Any booking with reason 111 gets the all-spots-taken message. An empty bookings list has
        // no such code and counts as success.
        val reasonCodes = result.bookings.map { it.reason }
        when {
            reasonCodes.contains(111) -> showError(resourceRetriever.getString(R.string.unfortunately_all_spots_are_taken))
            else -> onParticipationChanged()
        }
    }

    fun onLeaveWaitingListButtonClicked() {
        presenterScope.launch { leaveWaitingList() }
    }

    // Same flow as joinWaitinglist, but it reads no reason codes: any non-null result counts as
    // success.
    private suspend fun leaveWaitingList() {
        view.showLoadingDialog()

        val clubMemberId = getClubMemberId() ?: run {
            view.hideLoadingDialog()
            return
        }

        val clubId = view.clubId
        val result = scheduleEvent?.let {
            scheduleEventRetrieveInteractor.leaveWaitingList(it.eventId, clubId, clubMemberId.toInt())
        }

        result ?: run {
            showError(resourceRetriever.getString(R.string.error_something_wrong_try_again))
            return
        }

        onParticipationChanged()
    }

    // Looks up the member record stored on the device for the screen's club and returns null when
    // there is none.
    private suspend fun getClubMemberId(): Long? {

        val clubMember = clubMemberRepository.findByClubIdAsync(view.clubId)

        clubMember ?: run {
            return null
        }

        return clubMember.id
    }

    // eventState still holds the state from before the action, so FULL here means the user has
    // just joined the waiting list. Leaving from a waiting-list state logs nothing. The reload
    // then recomputes the state.
    private fun onParticipationChanged() {
        view.hideLoadingDialog()

        if (eventState == ScheduleEventState.FULL) {
            analyticsInteractor.logEvent(AnalyticsEvent.ACTION_JOIN_WAITINGLIST_CLASS,
                buildEventAnalyticsParameters())
        }

        loadEventDetails()
    }

    // With an API call, the request and then the club event sync run as one Rx chain through
    // applyIoSchedulers; success goes to onSyncFinished and an error goes to showError with its
    // message or "". Without one, the flexible-schedule booked events are synced in a coroutine.
    private fun syncEventParticipation(flow: Flow, apiCall: ((eventId: String) -> Single<ApiResponse>)?) {
        try {
            if (apiCall != null) {
                val request = apiCall.invoke(view.eventId)
                    .flatMap { clubEventSyncTask.syncSingle() }

                request.applyIoSchedulers().subscribe(
                    {
                        onSyncFinished(flow)
                    },
                    { throwable ->
                        showError(throwable.message ?: "")
                    })
            } else {
                presenterScope.launch {
                    flexibleScheduleBookedEventsSyncTask.sync(true)
                    onSyncFinished(flow)
                }
            }
        } catch (exception: Exception) {
            showError(exception.message ?: "")
        }
    }

    // Queues an activity sync, logs analytics only for a booking, and stops any heart-rate session
    // that has left INITIAL before the screen closes.
    private fun onSyncFinished(flow: Flow) {
        view.hideLoadingDialog()

        syncWorkerManager.enqueueSync(FitnessSyncWorkerType.ACTIVITY_SYNC.type)

        if (flow == Flow.EVENT_BOOKED) {
            analyticsInteractor.logEvent(AnalyticsEvent.ACTION_JOIN_CLASS,
                buildEventAnalyticsParameters())
        }

        if (heartRateSessionState.bluetoothSessionState != HeartRateSessionState.BluetoothSessionState.INITIAL) {
            stopTrainingSessions()
            toggleHeartRateService(false)
        }

        view.run {
            // Changes the cached event in place. A cancel also lowers participantCount by one, for
            // example 12 to 11; a booking leaves the count as it is.
            val resultScheduleEvent = checkNotNull(scheduleEvent)
            val extras = Bundle()

            if (flow == Flow.EVENT_BOOKED) {
                resultScheduleEvent.isBooked = true
                resultScheduleEvent.isCancelled = false
            } else {
                resultScheduleEvent.isBooked = false
                resultScheduleEvent.isCancelled = true
                resultScheduleEvent.participantCount--
            }

            // Direct navigation returns a diary change record (a missing name becomes "-");
            // otherwise the whole event is returned. Both go under "extra_flow_data" on the
            // activity's own intent before it finishes with RESULT_OK.
            if (isDirectNavigation) {
                val modifiedDiaryActivity =
                    DiaryModifiedActivitiesData(resultScheduleEvent.startTimestamp,
                        DiaryViewType.EVENT,
                        0,
                        0L,
                        0L,
                        resultScheduleEvent.eventId,
                        resultScheduleEvent.name ?: "-",
                        flow)
                extras.putSerializable("extra_diary_modified_data", modifiedDiaryActivity)
                intent.putExtra("extra_flow_data", extras)

            } else {
                extras.putSerializable("extra_event", resultScheduleEvent)
                intent.putExtra("extra_flow_data", extras)
            }
            setResult(Activity.RESULT_OK, intent)
            finishWithResult()
        }
    }

    // With a reason, leaveEvent is called and the club event sync follows. Without one, the
    // booking is cancelled through the interactor and the flexible-schedule sync follows.
    fun cancelEvent(cancelReason: String?) {
        view.showLoadingDialog()

        if (cancelReason != null) {
            syncEventParticipation(Flow.EVENT_CANCELLED) { clubRequesterRepository.leaveEvent(it, cancelReason) }
        } else {
            presenterScope.launch {
                val response = scheduleEventRetrieveInteractor.cancelBooking(
                    view.clubId,
                    view.eventId,
                    getClubMemberId().toString())

                // Only a response of 202 goes on to the sync and closes the screen; any other
                // value does nothing more here.
                if (response == 202) {
                    syncEventParticipation(Flow.EVENT_CANCELLED, null)
                }
            }
        }
    }

    fun onStopWorkoutConfirmationOkClicked() {
        presenterScope.launch {
            // The session and service are stopped only after the session has left INITIAL; the
            // screen finishes either way.
            if (heartRateSessionState.bluetoothSessionState != HeartRateSessionState.BluetoothSessionState.INITIAL) {
                stopTrainingSessions()
                toggleHeartRateService(false)
            }
            view.finishWithResult()
        }

    }

    private fun stopTrainingSessions() {
        BluetoothDeviceHeartRateSessionService.stopSession(scheduleEventHeartRateSessionRetrieveInteractor.activity)
        // Redraws the box right away so it no longer shows recording; throws if no event is
        // loaded.
        updateHeartRateBox(checkNotNull(scheduleEvent))
        // GPS tracking is stopped only when permissions are granted, the same check
        // startTrainingActivity uses before starting it.
        if (permissionChecker.hasPermissions()) {
            GpsTrackingSessionService.stop(androidActivity)
        }
    }

    // The box shows with a paired device, but starting a session here needs a connected one;
    // without one the connection sheet opens. For an 18:00 class, a click at 17:40 gets the
    // too-early sheet and a click at 17:46 goes ahead.
    fun onHeartRateBoxClicked() {
        val fromQuarterHourBeforeStart =
            Timestamp.currentTimestamp + (15 * 60) > checkNotNull(scheduleEvent).startTimestamp.getSeconds()
        if (fromQuarterHourBeforeStart) {
            if (bluetoothDeviceHeartRateInteractor.hasConnectedDevice()) {
                startHeartRateSession()
                startTrainingActivity()
            } else {
                view.showDeviceConnectionBottomSheet()
            }
        } else {
            // The 15 passed into the message is the same window, in minutes, that the check above
            // uses.
            val tooEarlyMessage = resourceRetriever.getString(R.string.fitzone_class_too_early, 15)
            view.notifySheet.apply {
                message = tooEarlyMessage
                showBottomSheet(this@ScheduleEventDetailPresenter.view.scheduleBinding.root)
            }
        }
    }

    /** The diary's activity of the class, booked under its event id. */
    internal suspend fun doLoadActivity(event: ScheduleEvent): Optional<velrato.android.activity_core.domain.model.activity.Activity> =
        Optional.fromNullable(activityRepository.findByEventId(event.eventId))

    /** Whether the club shares the members' heart rates on its Fitzone screens during a class. */
    internal fun loadTeams() {
        // Read from the club feature flags on each call.
        isFitzoneAvailable = ClubFeatures.isFitzoneEnabled()
    }

    /** Whether the club gives fitpoints for heart-rate training. */
    internal fun loadSeries() {
        // Overwritten on each call; false until this runs.
        hasPendingChanges = ClubFeatures.isFitPointsEnabled()
    }

    /** A club the user doesn't belong to: its name as the club stored on the device has it, if any. */
    internal fun loadClubNameAsLocation() {
        // The name is null when the club isn't stored on the device, and showEventLocation gets
        // that null as it is.
        presenterScope.launch { view.showEventLocation(clubRepository.findByIdAsync(view.clubId)?.name) }
    }

    /** Until when a booking is cancelled for free, by the class's cancel frame in hours. */
    internal fun formatCancelMessage(cancelHours: Int, startTimestamp: Timestamp): String =
        if (cancelHours > 0 && Timestamp.currentTimestamp < startTimestamp.getSeconds() - TimeUnit.HOURS.toSeconds(cancelHours.toLong())) {
            // Example: 24 hours and a start on Friday at 18:00 give the free message on Thursday
            // at 17:00 but not at 19:00. A zero or negative number of hours always gives the
            // not-free message.
            resourceRetriever.getString(R.string.schedule_free_cancellation, cancelHours)
        } else {
            resourceRetriever.getString(R.string.schedule_cancellation_not_free)
        }

    // Needs a loaded event and throws without one. The name falls back to "undefined", and only
    // the first instructor's id is added, when there is one.
    internal fun buildEventAnalyticsParameters() : AnalyticsParameterBuilder {
        val analyticsParams = AnalyticsParameterBuilder()
        analyticsParams.add(
            AnalyticsParameterEvent.CONTENT_NAME,
            checkNotNull(scheduleEvent).name ?: "undefined"
        )
        analyticsParams.add(AnalyticsParameterEvent.CONTENT_ID,
            checkNotNull(scheduleEvent).eventId)

        val instructors = checkNotNull(scheduleEvent).instructors
        if (instructors.isNotEmpty()) {
            analyticsParams.add(
                AnalyticsParameterEvent.INSTRUCTOR_ID,
                checkNotNull(scheduleEvent).instructors.first().id.toString())
        }

        return analyticsParams
    }

    // Nothing starts without permissions. The GPS service gets an intent that targets this detail
    // activity, with the new-task flag and the main action and launcher category.
    private fun startTrainingActivity() {
        if (permissionChecker.hasPermissions()) {
            val intent = Intent(androidActivity, ScheduleEventDetailActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                action = Intent.ACTION_MAIN
                addCategory(Intent.CATEGORY_LAUNCHER)
            }
            GpsTrackingSessionService.start(androidActivity, intent)
        }
    }

    companion object
}
