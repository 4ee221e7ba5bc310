/*
 * Runs one of thirty callback bodies, chosen by the integer kind fixed at construction, and casts
 * target and arg to the types that branch expects. Kinds 0 to 28 have their own branches, and any
 * other value falls to the last branch, which opens the supported-devices URL. The class keeps no
 * state beyond its two constructor values, so each call's effects land on the target or on the
 * argument. Most branches return Unit, while others return a computed value such as a count, a
 * Single, a Modifier, an offset or a clamped delta.
 */
package app.lambda

import velrato.android.common.extensions.subscribeSilently
import android.app.AlertDialog
import android.content.res.TypedArray
import android.database.Cursor
import android.net.Uri
import android.view.View
import android.widget.TimePicker
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import coil.disk.DiskLruCache
import com.amplitude.analytics.connector.AnalyticsEvent
import com.amplitude.api.AmplitudeClient
import velrato.android.activity_core.domain.sync.plandefinition.PlanDefinitionSyncTask
import velrato.android.activity_core.domain.sync.plandefinition.send.SyncMappingFunction
import velrato.android.activity_core.trainingsessions.model.TrainingSession
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.access.SetPlatformLanguage
import velrato.android.common.domain.access.email.EmailAccessRequester
import velrato.android.common.domain.api.access.AccessResponse
import velrato.android.common.domain.model.clubgoal.ClubGoal
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import velrato.android.common.presentation.widget.button.BrandAwareRoundedButton
import velrato.android.common.presentation.widget.circularprogressbar.CircularProgressBar
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import velrato.android.compose.collapsingscaffold.CollapsingToolbarState
import velrato.android.compose.picker.TimeChangedListener
import velrato.android.features.connections.presentation.screen.connectionoverview.base.view.ConnectionOverviewCallback
import velrato.android.features.connections.presentation.screen.connectionoverview.base.view.ConnectionSupportedDevicesItemDelegateAdapter
import velrato.android.features.progress.presentation.screen.log.view.ProgressLoggingActivity
import velrato.android.features.progress.presentation.screen.selector.view.ProgressMetricsSelectorActivity
import velrato.android.features.progress.presentation.widget.bodycomposition.card.view.BodyCompositionCard
import velrato.android.features.progress.presentation.widget.card.view.ProgressCard
import velrato.android.features.progress.presentation.widget.card.view.ShowBecomeProDialogListener
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import velrato.android.virtuagym.domain.db.notification.operation.ReplaceNotifications
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.information.ChallengeInformationFragment
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.model.ChallengeLeaderboardHeaderItem
import velrato.android.virtuagym.presentation.screen.challenge.overview.view.ChallengeOverviewActivity
import velrato.android.virtuagym.presentation.screen.checkinbarcode.show.presenter.CheckInBarcodeGetInteractor
import velrato.android.virtuagym.presentation.screen.notificationcenter.presenter.NotificationCenterPresenter
import velrato.android.virtuagym.presentation.screen.notificationcenter.view.listitem.view.NotificationItemViewHolder
import velrato.android.virtuagym.presentation.screen.onboarding.habit.view.HabitIntakeActivity
import velrato.android.virtuagym.presentation.widget.dialog.EditMaxHeartRateDialog
import velrato.android.virtuagym.presentation.widget.explore.vod.view.VideoWorkoutExploreWidget
import velrato.android.virtuagym.pro.duplex.R
import dialogs.DialogItemClickListener
import java.io.IOException
import java.util.Date
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt
import rx.Single

/**
 * One function object shared by many callbacks; [kind] selects the callback and [target] is the object it acts on.
 */
class SwitchLambda(val target: Any?, val kind: Int) : (Any?) -> Any? {
    /**
     * Every cast is unchecked until it runs: pairing a kind with the wrong target or argument type
     * throws at the first cast, and a null arg throws wherever it is cast to a non-null type.
     */
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            // Kinds 0, 3, 6, 8 and 11 only forward a click to the target's own handler or
            // navigator.
            0 -> {
                (target as ChallengeInformationFragment.ButtonDelegate).onClick()
                return Unit
            }
            1 -> {
                val dialog = target as EditMaxHeartRateDialog
                // The input is rounded to the nearest Int before it is saved, so an entry of 187.5
                // is stored as 188.
                val maxHeartRate = dialog.getMaxHeartRateInput().getInputValue().roundToInt()
                // The setting is written before the listener is told, so onOkClicked sees the new
                // maximum, and the value is still saved when there is no listener.
                dialog.getUserSettings().setMaxHeartRate(maxHeartRate)
                val listener = dialog.listener
                if (listener != null) {
                    listener.onOkClicked(dialog)
                }
                return Unit
            }
            2 -> {
                // With no listener registered, this branch does nothing.
                val listener = (target as ChallengeLeaderboardHeaderItem).rankTypeChangedListener
                if (listener != null) {
                    listener.onRankTypeChanged()
                }
                return Unit
            }
            3 -> {
                (target as ProgressLoggingActivity).onLogClicked()
                return Unit
            }
            4 -> {
                (target as NotificationCenterPresenter).view.onSyncFailed()
                return Unit
            }
            5 -> {
                // The challenge comes from the call's argument, and the navigation source is read
                // from the view at click time rather than captured earlier.
                val challenge = arg as Challenge
                val presenter = (target as ChallengeOverviewActivity).getPresenter()
                presenter.navigator.openChallengeDetail(challenge, presenter.view.getNavigationSource())
                return Unit
            }
            6 -> {
                // Marks the notification read and follows its link (NotificationItemPresenter).
                (target as NotificationItemViewHolder).presenter.onItemClicked()
                return Unit
            }
            7 -> {
                val presenter = (target as ProgressMetricsSelectorActivity).getPresenter()
                // The selector view is enabled before the presenter flag is set, and both must
                // change together for the view and presenter to agree.
                presenter.view.getBinding().selector.setSelectionEnabled(true)
                presenter.isSelectionEnabled = true
                return Unit
            }
            8 -> {
                val presenter = (target as BodyCompositionCard).presenter
                presenter.navigator.openBodyCompositionInfo()
                return Unit
            }
            9 -> {
                // The list is stored on the interactor and also returned unchanged, so this branch
                // works as a pass-through step.
                val list = arg as List<Nothing>
                (target as CheckInBarcodeGetInteractor).barcodes = list
                return list
            }
            10 -> {
                // Moved to BrandAwareRoundedButton.readAttributes, the view's own step.
                (target as BrandAwareRoundedButton).readAttributes(arg as TypedArray)
                return Unit
            }
            11 -> {
                (target as HabitIntakeActivity).presenter.onContinueClicked()
                return Unit
            }
            12 -> {
                val typedArray_ = arg as TypedArray
                // A missing attribute reads as -1, and any value other than 0 or 1 throws, so the
                // layout must set it.
                val content = when (typedArray_.getInt(0, -1)) {
                    0 -> VideoWorkoutContentType.VOD_VIDEO
                    1 -> VideoWorkoutContentType.CLUB_VIDEO
                    else -> throw Exception("Please assign a correct contentType in layout file.")
                }
                (target as VideoWorkoutExploreWidget).setVideoDataType(content)
                return Unit
            }
            13 -> {
                val a = arg as TypedArray
                // Each attribute is read by index with a fallback: stroke width falls back to 20,
                // start angle to 0, animation duration to 400, and both flags to false.
                val strokeWidth = a.getDimension(5, 20.0f)
                val circularProgressBar = target as CircularProgressBar
                circularProgressBar.progressStrokeWidth = strokeWidth
                circularProgressBar.startAngle = a.getFloat(6, 0.0f)
                circularProgressBar.animationDuration = a.getInt(0, 400)
                circularProgressBar.isAnimated = a.getBoolean(4, false)
                circularProgressBar.hasRoundedCorners = a.getBoolean(3, false)
                circularProgressBar.progressColor = a.getColor(2, -1)
                circularProgressBar.trackColor = a.getColor(7, -1)
                val progressValue = a.getFloat(1, 0.0f)
                // The sweep scales linearly with progress: if maxSweepAngle is 360 and maxProgress
                // is 100, a progress of 25 gives 360 / 100 * 25 = 90.
                circularProgressBar.sweepAngle = circularProgressBar.maxSweepAngle / circularProgressBar.maxProgress * progressValue
                return Unit
            }
            14 -> {
                val presenter = (target as ProgressCard).presenter
                // With no metric selected, the click does nothing.
                if (presenter.selectedBodyMetricDefinition != null) {
                    val state = presenter.model
                    // For a pro-only metric and a non-pro user, the branch stops after showing the
                    // become-pro dialog for the add-metric message, and no logging flow starts.
                    if (presenter.selectedBodyMetricDefinition!!.isProMetric) {
                        val userDetails = state.userDetails
                        if (!userDetails.isPro()) {
                            val view = presenter.view
                            val becomeProCallback = ShowBecomeProDialogListener(view)
                            view.getBecomeProController().show(BecomeProController.BecomeProMessageType.ADD_METRIC, becomeProCallback)
                            return Unit
                        }
                    }
                    val scaleExclusionProvider = presenter.bottomBarPresenter
                    val item = presenter.selectedBodyMetricDefinition
                    val callback = ConnectionOverviewCallback(presenter, 7)
                    // The metric and default action are stored on the bottom-bar presenter first,
                    // because the direct path below invokes the stored action with the stored
                    // metric, and the dialog listener receives that same presenter.
                    scaleExclusionProvider.bodyMetricDefinition = item
                    scaleExclusionProvider.defaultAction = callback
                    // A metric counts as covered when either paired device lists its key. The key
                    // is lowercased under the root locale so that locale-specific case rules
                    // cannot change the match.
                    val isScaleExcluded = scaleExclusionProvider.neoHealthOnyx.isPaired() && scaleExclusionProvider.neoHealthOnyx.getSupportedMetrics().contains(item!!.key.lowercase(Locale.ROOT))
                    val isScaleStandaloneExcluded = scaleExclusionProvider.neoHealthOnyxSe.isPaired() && scaleExclusionProvider.neoHealthOnyxSe.getSupportedMetrics().contains(item.key.lowercase(Locale.ROOT))
                    if (isScaleExcluded || isScaleStandaloneExcluded) {
                        // The options are offered in this order, manual first and scale second, so
                        // item positions in the click listener follow that order.
                        val options = arrayOf<CharSequence>(scaleExclusionProvider.resourceRetriever.getString(R.string.log_manually), scaleExclusionProvider.resourceRetriever.getString(R.string.log_with_scale))
                        val alertBuilder = AlertDialog.Builder(scaleExclusionProvider.activity)
                        alertBuilder.setItems(options, DialogItemClickListener(scaleExclusionProvider, 3))
                        alertBuilder.show()
                    }
                    else {
                        // When no paired device supports the metric, the default action runs at
                        // once with the stored metric.
                        scaleExclusionProvider.defaultAction.invoke(scaleExclusionProvider.bodyMetricDefinition)
                    }
                }
                return Unit
            }
            15 -> {
                // The exception is cast but never read, and only the flag on the cache changes.
                arg as IOException
                (target as DiskLruCache).M = true
                return Unit
            }
            16 -> {
                val event = arg as AnalyticsEvent
                // Null property maps stay null instead of becoming empty JSON objects.
                val client = target as AmplitudeClient
                // The event's type, properties and user properties go on to the client, timed now.
                client.h(event.eventType, event.eventProperties?.let { org.json.JSONObject(it) },
                    event.userProperties?.let { org.json.JSONObject(it) }, System.currentTimeMillis())
                return Unit
            }
            17 -> {
                val cursor = arg as Cursor
                // An empty cursor yields 0. Otherwise the value comes from the column named count
                // in the first row, and the cursor is left open here.
                var count = 0
                if (cursor.moveToFirst()) {
                    count = CursorHelper.getInt(cursor, "count")
                }
                return count
            }
            18 -> {
                // The Long argument is cast but unused. The task's downloadClubPlanDefinitions
                // becomes the subscribe action, so the download runs on each subscription to the
                // returned Single.
                arg as Long
                val definitions = (target as PlanDefinitionSyncTask).downloadClubPlanDefinitions
                return Single.create(definitions)
            }
            19 -> {
                // The Int argument is ignored, and the captured Boolean is returned for every
                // input.
                arg as Int
                return target as Boolean
            }
            20 -> {
                val session = arg as TrainingSession
                val position = target as Date
                session.date = position
                // The session takes the given date, and completedAt is cleared when that date is
                // after midnight today and set to now otherwise. For example, a date at 10:00
                // today gives null, while a date exactly at midnight or any day before gets the
                // current time.
                session.completedAt = if (position.after(Timestamp.Factory.now().withTime(0, 0, 0).toDate())) {
                    null
                } else {
                    Timestamp.Factory.now()
                }
                // The session is marked modified after both fields change, so the mark covers the
                // date and the completion time together.
                session.markModified()
                return Unit
            }
            21 -> {
                val response = arg as AccessResponse
                val interactor = target as EmailAccessRequester
                // Accounts flagged by isAppleTestAccount skip the language step and get the
                // response back unchanged; all others pass through SetPlatformLanguage with the
                // interactor's userRequester.
                if (!UserDetails.isAppleTestAccount()) {
                    return SetPlatformLanguage(interactor.userRequester).call(response)
                }
                return rx.Single.just(response)
            }
            22 -> {
                // Moved to GoalRetrieveInteractor.goalsFromClubGoals, the interactor's own step.
                return (target as GoalRetrieveInteractor).goalsFromClubGoals(arg as List<ClubGoal>)
            }
            23 -> {
                val newValue = arg as Float
                (target as MutableFloatState).floatValue = newValue
                return Unit
            }
            24 -> {
                arg as Float
                val state = target as CollapsingToolbarState

                // The delta is clamped so the height stays between minimum and maximum. With
                // height 150, minimum 100 and delta -80, the delta becomes -50; a positive delta
                // can at most reach the maximum height.
                val remaining = if (arg < 0f) {
                    arg.coerceAtLeast((state.getMinHeight() - state.getHeight()).toFloat())
                } else {
                    arg.coerceAtMost(((state.maxHeightState.value as Number).toInt() - state.getHeight()).toFloat())
                }
                // Fractional pixels carry over in remainder. With remainder 0.4 and delta 2.7, the
                // offset is 3.1, the height grows by 3 and 0.1 is kept for the next call; toInt
                // truncates toward zero, so -3.1 applies -3 and keeps -0.1.
                val offsetFloat = state.remainder + remaining
                val offsetInt = offsetFloat.toInt()

                // A zero offset leaves the height and remainder as they are.
                if (abs(offsetFloat) > 0) {
                    state.heightState.value = state.getHeight() + offsetInt
                    state.remainder = offsetFloat - offsetInt
                }

                // The clamped delta is returned, not the whole-pixel step, so the caller sees the
                // accepted amount even when no pixel changed.
                return remaining
            }
            25 -> {
                arg as KeyboardActionScope
                val target = target as FocusManager
                // Each keyboard action moves focus to the next field below, and the action scope
                // is not used.
                target.moveFocus(FocusDirection.Down)
                return Unit
            }
            26 -> {
                val arg = arg as Modifier
                val target = target as ScrollState
                // Returns the given modifier extended with vertical scrolling bound to the
                // captured ScrollState.
                return arg.verticalScroll(target)
            }
            27 -> {
                arg as Density
                // Only the vertical offset comes from the draggable state, rounded to whole
                // pixels, so 12.6 gives IntOffset(0, 13). The call throws while the state has no
                // offset yet.
                return IntOffset(0, (target as AnchoredDraggableState<*>).requireOffset().roundToInt())
            }
            28 -> {
                val tp = arg as TimePicker
                val callback = target as Function2<Int, Int, Unit?>
                // Time changes are forwarded through a TimeChangedListener that wraps the captured
                // two-Int callback, replacing any listener the picker already had.
                tp.setOnTimeChangedListener(TimeChangedListener(callback))
                return Unit
            }
            else -> {
                // The clicked View is only cast. Any kind outside 0 to 28 also lands here, and the
                // URL comes from a string resource and opens through the activity's external
                // action handler.
                arg as View
                val supportedDevicesViewHolder = target as ConnectionSupportedDevicesItemDelegateAdapter.ViewHolder
                val activity = supportedDevicesViewHolder.delegate.activity
                val actionHandler = activity.externalActionHandler
                val url = activity.resources.getString(R.string.supported_devices_url)
                actionHandler.openUrl(url)
                return Unit
            }
        }
    }
}
