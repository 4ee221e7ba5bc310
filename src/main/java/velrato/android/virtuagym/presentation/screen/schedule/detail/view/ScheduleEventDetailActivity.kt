/*
 * Shows one schedule event and forwards every user action to ScheduleEventDetailPresenter, which
 * calls the display methods here through its View interface. onCreate injects, binds the three
 * included layouts and wires the refresh, action, waiting-list, link and heart-rate listeners.
 * Only then does it bind itself to the presenter and start the load. Cancelling a booking always
 * ends in presenter.cancelEvent, with a typed reason or null, after one of three dialogs. The
 * loading dialog and the presenter's coroutine scope both end in onDestroy.
 */
package velrato.android.virtuagym.presentation.screen.schedule.detail.view

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import velrato.android.activity_core.trainingsessions.model.TrainingSession
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.visible
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateSessionService
import velrato.android.features.devices.presentation.widget.fitzone.selection.model.FitzoneSelectionItemInteractor
import velrato.android.features.heartrate.domain.model.HeartRateSessionState
import velrato.android.features.heartrate.domain.model.HeartRateSessionState.BluetoothSessionState
import velrato.android.features.heartrate.domain.model.HeartRateZone
import velrato.android.features.heartrate.presentation.widget.clubsharingbutton.ClubSharingState
import velrato.android.features.heartrate.presentation.widget.heartratebox.HeartRateBoxView
import velrato.android.logging.Logger
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.schedule.detail.presenter.ScheduleEventDetailPresenter
import velrato.android.virtuagym.presentation.widget.bottomsheet.NotifyBottomSheetFragment
import velrato.android.virtuagym.pro.duplex.R
import velrato.virtuagym.client.android.databinding.ViewScheduleEventButtonBinding
import velrato.virtuagym.client.android.databinding.ViewScheduleEventDetailsBinding
import velrato.virtuagym.client.android.databinding.ViewScheduleEventHeaderBinding
import javax.inject.Inject

/**
 * A class of the club's schedule: what, when and where it is, who gives it and what it costs, the
 * member's booking state and the action it allows (join, cancel, join the waiting list, the
 * training summary), and the heart-rate session during the class. A changed booking goes back to
 * the screen that opened it (RESULT_OK with `extra_flow_data`).
 */
class ScheduleEventDetailActivity : FitnessBaseActivity(), ScheduleEventDetailPresenter.View {

    /**
     * Field-injected in onCreate; as they are lateinit, reading any of them before that throws.
     */
    @Inject lateinit var presenter: ScheduleEventDetailPresenter
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var dialogFactory: DialogFactory
    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var accentColor: AccentColor
    @Inject lateinit var externalActionHandler: ExternalActionHandler
    @Inject lateinit var fitzoneSelectionItemInteractor: FitzoneSelectionItemInteractor

    /**
     * Bound in onCreate to the included views; the !! makes a layout without one of those ids fail
     * at once rather than later.
     */
    lateinit var headerBinding: ViewScheduleEventHeaderBinding
    lateinit var scheduleBinding: ViewScheduleEventDetailsBinding
    lateinit var buttonBinding: ViewScheduleEventButtonBinding
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    /**
     * One sheet for the screen's whole life; its message is set again before every show.
     */
    val notifySheet = NotifyBottomSheetFragment()

    /** Shown once the event's exercise has instructions to play. */
    var playMenuVisible = false

    /**
     * Holds at most one dialog and is null when none is up, so show and hide can be called in any
     * order.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * Gives 0 when the opener passed no club id.
     */
    val clubId: Long
        get() = intent.getLongExtra(EXTRA_CLUB_ID, 0)

    /**
     * An explicit id extra wins, then the passed event's id; with neither, the id is empty.
     */
    val eventId: String
        get() = intent.getStringExtra(EXTRA_EVENT_ID) ?: scheduleEventExtra?.eventId.orEmpty()

    /** The event as the opening screen had it, shown until the server's answer is in. */
    val scheduleEventExtra: ScheduleEvent?
        get() = intent.getSerializableExtra(EXTRA_EVENT) as ScheduleEvent?

    /** Opened straight from the diary, which then takes the change as diary data. */
    val isDirectNavigation: Boolean
        get() = intent.getBooleanExtra(EXTRA_DIRECT_NAVIGATION, false)

    /**
     * Read from the preferences on each access rather than cached, so a changed flag counts from
     * the next read.
     */
    val isWaitingListEnabled: Boolean
        get() = VelratoAppBase.prefs.getBoolean("enable_waiting_list_in_flexible_schedule")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView and everything below, since every listener reaches the
        // injected presenter.
        Injector.activityComponent(this).inject(this)
        setContentView(R.layout.activity_schedule_event_detail)
        headerBinding = ViewScheduleEventHeaderBinding.bind(findViewById<View>(R.id.header)!!)
        scheduleBinding = ViewScheduleEventDetailsBinding.bind(findViewById<View>(R.id.schedule)!!)
        buttonBinding = ViewScheduleEventButtonBinding.bind(findViewById<View>(R.id.button)!!)
        swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)!!
        displayCancel(headerBinding.toolbar)

        // Pull to refresh reloads the same event through the presenter.
        swipeRefreshLayout.setOnRefreshListener { presenter.loadEventDetails() }
        // onActionButtonClicked suspends, so it runs in lifecycleScope and is cancelled if the
        // screen is destroyed mid-call.
        buttonBinding.actionButton.setOnClickListener { lifecycleScope.launch { presenter.onActionButtonClicked() } }
        buttonBinding.waitingListText.setOnClickListener { presenter.onLeaveWaitingListButtonClicked() }
        scheduleBinding.linkButton.setOnClickListener {
            // Without an external link, the tap does nothing.
            presenter.scheduleEvent?.externalLink?.let { externalActionHandler.openUrl(it.url) }
        }
        // Starting and stopping the box both lead to the same timer update in the presenter.
        scheduleBinding.heartRateBox.listener = object : HeartRateBoxView.Listener {
            override fun onStarted() = presenter.updateHeartRateTimer()
            override fun onStopped() = presenter.updateHeartRateTimer()
        }

        // The view is bound before the first load so that the presenter's callbacks have a target.
        presenter.bindView(this)
        presenter.loadEventDetails()
    }

    override fun onDestroy() {
        // Cancels the presenter's work first, so no late result calls into a screen being torn
        // down. An open loading dialog is dismissed so it doesn't outlive the window.
        presenter.presenterScope.cancel()
        loadingDialog?.dismiss()
        super.onDestroy()
    }

    fun loadHeaderImage(url: String, placeholderResId: Int) {
        // The overlay is hidden before the load, and the placeholder shows until the image
        // arrives.
        headerBinding.headerImageOverlay.gone()
        imageLoader.load(url).placeholder(placeholderResId).into(headerBinding.headerImage)
    }

    fun hideLoader() {
        headerBinding.loader.gone()
    }

    fun stopRefreshing() {
        swipeRefreshLayout.isRefreshing = false
    }

    fun resetStatusLabelPadding() {
        // Clears the padding on all four sides of the status container.
        scheduleBinding.statusContainer.setPadding(0, 0, 0, 0)
    }

    fun showErrorLoadingEventDialog() {
        dialogFactory.createErrorDialog(getString(R.string.schedule_event_loading_error)).show()
    }

    fun showErrorDialog(message: String) {
        dialogFactory.createErrorDialog(message).show()
    }

    fun showLoadingDialog() {
        // A second call while a dialog is showing keeps the first one, so repeated show calls
        // never stack dialogs.
        if (loadingDialog?.isShowing == true) return
        loadingDialog = dialogFactory.createLoadingDialog(getString(R.string.loading)).also { it.show() }
    }

    fun hideLoadingDialog() {
        loadingDialog?.dismiss()
        // Dropping the reference lets the next showLoadingDialog build a fresh dialog.
        loadingDialog = null
    }

    fun showEventLink(title: String) {
        scheduleBinding.linkContainer.visible()
        scheduleBinding.linkText.text = title
    }

    fun showEventLocation(location: String?) {
        // Null and empty both hide the row, so an event without a location leaves no blank line.
        if (location.isNullOrEmpty()) {
            scheduleBinding.locationContainer.gone()
        } else {
            scheduleBinding.locationText.text = location
            scheduleBinding.locationContainer.visible()
        }
    }

    fun setClubSharingState(state: ClubSharingState) {
        HeartRateBoxView.applyClubSharingState(state, scheduleBinding.heartRateBox)
    }

    override fun onHeartRateSessionStateChanged(state: HeartRateSessionState, zone: HeartRateZone?) {
        val box = scheduleBinding.heartRateBox
        // INITIAL leaves the box as it is, and the three connecting states show loading. Both
        // active states show the current heart rate and the zone indicators, where the zone may be
        // null. Every other state asks the member to connect a device.
        when (state.bluetoothSessionState) {
            BluetoothSessionState.INITIAL -> Unit
            BluetoothSessionState.CONNECTING, BluetoothSessionState.ACTIVATING, BluetoothSessionState.RECONNECTING ->
                box.showLoadingState()
            BluetoothSessionState.ACTIVE_PENDING_RECORD, BluetoothSessionState.ACTIVE_RECORDING -> {
                box.showActiveState(null)
                box.setHeartRateValue(state.currentHeartRate)
                box.updateZoneIndicators(zone)
            }
            else -> box.showMessage(getString(R.string.schedule_connect_heart_rate_device))
        }
    }

    /** Free cancel: asked to confirm, the booking is cancelled. */
    fun showLeaveConfirmationDialog() {
        confirm(getString(R.string.schedule_leave_confirmation)) { presenter.cancelEvent(null) }
    }

    /** Free cancel: the member may say why. */
    fun showCancelReasonDialog() {
        // A new input is made for each dialog, and its text is read only when OK is tapped. An
        // untouched field therefore sends empty text, not null, while Cancel sends nothing.
        val reasonInput = EditText(this).apply { setHint(R.string.schedule_cancel_reason_hint) }
        AlertDialog.Builder(this)
            .setTitle(R.string.schedule_cancel)
            .setView(reasonInput)
            .setPositiveButton(android.R.string.ok) { _, _ -> presenter.cancelEvent(reasonInput.text.toString()) }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /** The credits spent on the class are lost when it is cancelled now. */
    fun showCancelWillLoseCreditsDialog() {
        confirm(getString(R.string.schedule_cancel_lose_credits)) { presenter.cancelEvent(null) }
    }

    /**
     * Shared by the leave and lose-credits prompts: OK dismisses the dialog and then runs the
     * action, while Cancel only cancels the dialog.
     */
    private fun confirm(message: String, onOk: () -> Unit) {
        dialogFactory.createPromptDialog(message).apply {
            listener = object : OkCancelDialog.Listener {
                override fun onOkClicked(dialog: Dialog?) {
                    dialog?.dismiss()
                    onOk()
                }

                override fun onCancelClicked(dialog: Dialog?) {
                    dialog?.cancel()
                }
            }
        }.show()
    }

    /** The Fitzone zones of the club: the chosen one gets the member's heart rate during the class. */
    fun showFitzoneSelectionView() {
        // Zones load in lifecycleScope. Any exception shows a generic error and ends the coroutine
        // before a dialog is built.
        lifecycleScope.launch {
            val zones = try {
                fitzoneSelectionItemInteractor.getZones(null)
            } catch (e: Exception) {
                showErrorDialog(getString(R.string.error_something_wrong_try_again))
                return@launch
            }
            // The tapped index picks the zone whose id starts the Bluetooth heart-rate session
            // under this activity; with no zones, the dialog has no rows.
            AlertDialog.Builder(this@ScheduleEventDetailActivity)
                .setItems(zones.map { it.name }.toTypedArray()) { _, index ->
                    BluetoothDeviceHeartRateSessionService.startSession(this@ScheduleEventDetailActivity, zones[index].id)
                }
                .show()
        }
    }

    /** No strap is connected: the member is told to connect one first. */
    fun showDeviceConnectionBottomSheet() {
        // Set before show so the sheet always carries the connect message.
        notifySheet.message = getString(R.string.schedule_connect_heart_rate_device)
        notifySheet.show(supportFragmentManager, NotifyBottomSheetFragment::class.java.simpleName)
    }

    /**
     * The class's training: its summary once the class is over (the training summary screen, by
     * its class name; the first commit doesn't hold it, so that is logged).
     */
    fun openTrainingSession(trainingSession: TrainingSession?, fromEvent: Boolean, imageUrl: String?) {
        // Addressed by class name, so the target needn't be compiled into this module, and a null
        // session gives a null id extra. If no such activity is registered, the error is only
        // logged and this screen stays open.
        val intent = Intent().setClassName(this, TRAINING_SUMMARY)
            .putExtra(EXTRA_TRAINING_SESSION_ID, trainingSession?.id)
            .putExtra(EXTRA_FROM_EVENT, fromEvent)
            .putExtra(EXTRA_IMAGE_URL, imageUrl)
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Logger.logException(e)
        }
    }

    fun finishWithResult() {
        finish()
    }

    /**
     * Intent keys read by the getters above; openers must put their extras under these exact
     * names.
     */
    companion object {
        const val EXTRA_CLUB_ID = "extra_club_id"
        const val EXTRA_EVENT_ID = "extra_event_id"
        const val EXTRA_EVENT = "extra_event"
        const val EXTRA_DIRECT_NAVIGATION = "extra_direct_navigation"
        const val EXTRA_SCHEDULE_NAME = "extra_schedule_name"
        const val EXTRA_TRAINING_SESSION_ID = "extra_training_session_id"
        const val EXTRA_FROM_EVENT = "extra_from_event"
        const val EXTRA_IMAGE_URL = "extra_image_url"
        /**
         * Must equal the summary activity's full class name; a mismatch shows up only at run time,
         * as the logged ActivityNotFoundException.
         */
        private const val TRAINING_SUMMARY = "velrato.android.virtuagym.presentation.screen.training.summary.view.TrainingSummaryActivity"
    }
}
