/*
 * Turns many small callbacks into one Function1. Each instance keeps a target object and an
 * integer branch. Every invoke call picks the handler for that branch, casts target (and input,
 * where it is used) to the type that handler needs, and acts on it. Most handlers only cause side
 * effects on screens, presenters, view models or services and return Unit. Others return a value:
 * a mapped activity, a rebuilt playlist item, an Rx Single, a Boolean or the target itself. The
 * pairing of target type and branch is fixed at construction, so a mismatch only shows up as a
 * ClassCastException when invoke runs.
 */
package velrato.android.features.connections.presentation.screen.connectionoverview.base.view

import velrato.android.common.extensions.visible
import android.content.Intent
import android.location.Location
import android.view.View
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.work.ExistingWorkPolicy
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.api.response.ApiResponse
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.screen.pro.features.view.ProFeaturesActivity
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import velrato.android.features.ai_workout_generator.screen.chat.AiWorkoutChatActivity
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateSessionService
import velrato.android.features.devices.presentation.deviceconnection.DeviceConnectionListAdapter
import velrato.android.features.devices.presentation.screen.settings.onyx.setting.model.NeoHealthOnyxSettings
import velrato.android.features.devices.presentation.screen.settings.onyx.setting.model.NeoHealthOnyxSettingsModel
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.presentation.screen.library.HabitLibraryViewModel
import velrato.android.features.habits.presentation.screen.settings.detail.compose.model.HabitSettingsDetailViewModel
import velrato.android.features.heartrate.domain.model.HeartRateSessionState
import velrato.android.features.notifications.presentation.NotificationPermissionViewModel
import velrato.android.features.progress.presentation.widget.card.presenter.ProgressCardPresenter
import velrato.android.logging.Logger
import velrato.android.ui.activity.domain.model.activity.ActivityEditableDataSaveInteractor
import velrato.android.ui.activity.presentation.screen.activity.history.view.ActivityHistoryActivity
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlaylist
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlaylistItem
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.CardioActivityPlaylistItem
import velrato.android.ui.activity.presentation.widget.bottomsheet.AiCoachPromotionBottomSheetFragment
import velrato.android.ui.activity.presentation.widget.bottomsheet.CommunityRedesignPromotionFragment
import velrato.android.virtuagym.domain.model.challengeranking.ChallengeLeaderboardRankOption
import velrato.android.virtuagym.domain.sync.task.clubevent.ClubEventSyncTask
import velrato.android.virtuagym.domain.sync.worker.FitnessActivityDirtySyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessChallengeUpdateSyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.adapter.clientlist.model.CoachClientListItem
import velrato.android.virtuagym.presentation.screen.access.virtuagym.presenter.AccessPresenter
import velrato.android.virtuagym.presentation.screen.ant.model.AntSessionService
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.presenter.ChallengeLeaderboardPresenter
import velrato.android.virtuagym.presentation.screen.challenge.overview.presenter.ChallengeOverviewPresenter
import velrato.android.virtuagym.presentation.screen.club.finder.view.ClubFinderActivity
import velrato.android.virtuagym.presentation.screen.cma.customaccess.CmaCustomAccessPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter.CoachClientDetailPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view.CoachClientNoteOverviewFragment
import velrato.android.virtuagym.presentation.screen.coach.client.plan.presenter.CoachClientPlanPresenter
import velrato.android.virtuagym.presentation.screen.coach.clubswitcher.presenter.CoachClubSwitcherPresenter
import velrato.android.virtuagym.presentation.screen.coach.home.account.presenter.CoachHomeAccountPresenter
import velrato.android.virtuagym.pro.duplex.R
import kotlin.jvm.internal.Ref
import rx.Single
import java.util.concurrent.TimeUnit

/**
 * Shared callback that runs one of several handlers, selected by [branch], against [target].
 */
class ConnectionOverviewCallback(val target: Any?, val branch: Int) : Function1<Any?, Any?> {

    /**
     * The when is used as a statement and every branch returns on its own. Branches that only act
     * on target ignore the input. Any branch value outside 0 to 28, negatives included, falls to
     * the else handler.
     */
    override fun invoke(input: Any?): Any? {
        when (branch) {
            0 -> {
                // Branch 0 opens a help page whose URL is read from a string resource through the
                // holder's listener activity. The input is unused.
                val holder = target as ConnectionsLookingForGoogleFitItemDelegateAdapter.ViewHolder
                val activity = holder.listener.activity
                activity.externalActionHandler.openUrl(activity.resources.getString(R.string.how_to_connect_health_connect))
                return Unit
            }

            1 -> {
                // The connection's state goes to the heart-rate service's own handler.
                (target as BluetoothDeviceHeartRateSessionService).onWebsocketConnectionStateChanged(input as HeartRateSessionState.WebsocketConnectionState)
                return Unit
            }

            2 -> {
                val holder = target as DeviceConnectionListAdapter.ViewHolder
                val listener = holder.listener
                val item = holder.item
                val bottomSheetContent = listener.bottomSheetContent
                val device = item.device
                // The device is bonded with its type, name and address first. Only after
                // bondDevice returns is the bottom sheet's listener told that a device was
                // selected.
                bottomSheetContent.bluetoothDeviceBondInteractor.bondDevice(item.deviceType, device.name, device.address)
                bottomSheetContent.listener.onDeviceSelected()
                return Unit
            }

            3 -> {
                // Input may be null and is stored on the model as it is. The non-null assertion on
                // the return runs only after that, so a null input leaves the model's settings set
                // to null and then throws a NullPointerException.
                val settings = input as NeoHealthOnyxSettings?
                (target as NeoHealthOnyxSettingsModel).settings = settings
                return settings!!
            }

            4 -> {
                val habit = input as Habit
                val model = target as HabitLibraryViewModel
                // The checks run in order. A habit already added always opens its settings, even
                // if it is pro-only and the user is not pro. A pro-only habit for a non-pro user
                // opens the become-pro screen with the PRO_HABITS message. Every other habit opens
                // its detail page.
                val isAdded = habit.isAdded()
                val navigator = model.navigator
                if (isAdded) {
                    navigator.openHabitSettings(habit)
                } else if (habit.isProOnly && !model.userDetails.isProUser()) {
                    navigator.habitsNavigator.openBecomePro(BecomeProController.BecomeProMessageType.PRO_HABITS.translation)
                } else {
                    navigator.openHabitDetail(habit)
                }
                return Unit
            }

            5 -> {
                val model = target as HabitSettingsDetailViewModel
                val state = model.state
                // Snooze is toggled by replacing the whole state with a copy in which only
                // isSnoozeEnabled is inverted, so true becomes false. All other fields are carried
                // over from the current value.
                model.updateState(state.value.copy(isSnoozeEnabled = !state.value.isSnoozeEnabled))
                return Unit
            }

            6 -> {
                (target as NotificationPermissionViewModel).refreshPermissionState()
                return Unit
            }

            7 -> {
                val presenter = target as ProgressCardPresenter
                // The entry screen is opened for the id of the presenter's currently selected body
                // metric definition, with the date the view reports as prefilled.
                presenter.progressNavigator.openBodyMetricEntry(
                    presenter.selectedBodyMetricDefinition.id,
                    presenter.view.getPrefilledDate()
                )
                return Unit
            }

            8 -> {
                // A null activity returns null at once without touching the mapper. Otherwise the
                // mapper's result is returned.
                val activity = input as Activity?
                return if (activity != null) (target as ActivityEditableDataSaveInteractor).activityDataMapper.map(activity) else null
            }

            9 -> {
                (target as ActivityHistoryActivity).popupMenu.show()
                return Unit
            }

            // Branch 10 rebuilds the cardio playlist item for activityInfo while keeping the
            // progress already made on the existing item for the same activity.
            10 -> {
                val activityInfo = input as ActivityInfo
                val playlist = target as ActivityPlaylist
                var existingCardioPlaylistItem: ActivityPlaylistItem? = null
                // Only the first cardio item whose activity id equals the incoming one is taken.
                // The non-null assertions throw if either side has no activity.
                for (item in playlist.items) {
                    if (item is CardioActivityPlaylistItem &&
                        activityInfo.activity!!.id == item.activityInfo.activity!!.id
                    ) {
                        existingCardioPlaylistItem = item
                        break
                    }
                }
                // If no cardio item matched, this cast of null throws, so the incoming activity
                // must already be in the playlist.
                val existingItem = existingCardioPlaylistItem as CardioActivityPlaylistItem

                val updatedCardioItem = CardioActivityPlaylistItem(activityInfo)
                // This path applies only to an item in progress: not completed, with remaining
                // time above zero and below its total.
                if (
                    !existingItem.isCompleted &&
                    existingItem.remainingDuration.inSeconds() > 0 &&
                    existingItem.remainingDuration.inSeconds() < existingItem.totalDuration.inSeconds()
                ) {
                    // Remaining time shifts by the change in total. Example: total 600 s,
                    // remaining 200 s and a new total of 900 s give a diff of 300 and 500 s left.
                    // A new total of 300 s gives 200 - 300 = -100, which is clamped to 0.
                    val totalDurationDiff = updatedCardioItem.totalDuration.inSeconds() - existingItem.totalDuration.inSeconds()
                    val resultDurationSeconds = Math.max(0, existingItem.remainingDuration.inSeconds() + totalDurationDiff)
                    // The rebuilt item counts as completed only when the clamped remaining time is
                    // exactly zero.
                    updatedCardioItem.markCompleted(resultDurationSeconds == 0)
                    updatedCardioItem.remainingDuration = Duration(resultDurationSeconds, TimeUnit.SECONDS)
                    return updatedCardioItem
                }
                // For an item that is completed, not yet started or has no time left, only the
                // completion flag is copied. The new item's remaining time stays as its
                // constructor set it.
                updatedCardioItem.markCompleted(existingItem.isCompleted)
                return updatedCardioItem
            }

            11 -> {
                val fragment = target as AiCoachPromotionBottomSheetFragment
                // The sheet is dismissed before either navigation. Non-pro users get the pro
                // features screen, with the AI coach message resource id in the pro_message extra
                // and no transition. Pro users go to the AI workout chat, pushed in from the
                // right.
                fragment.dismiss()
                if (!fragment.userDetails.isProUser()) {
                    val navigator = fragment.navigator
                    val proMessage: Int? = R.string.ai_coach_become_pro_message
                    val intent = Intent(navigator.activity, ProFeaturesActivity::class.java)
                    intent.putExtra("pro_message", proMessage)
                    navigator.startActivity(intent, null)
                } else {
                    val navigator = fragment.navigator
                    navigator.startActivity(
                        Intent(navigator.activity, AiWorkoutChatActivity::class.java),
                        ActivityTransition.PUSH_IN_FROM_RIGHT
                    )
                }
                return Unit
            }

            12 -> {
                (target as CommunityRedesignPromotionFragment).dismiss()
                return Unit
            }

            13 -> {
                val task = target as ClubEventSyncTask
                val syncPermissionInteractor = task.syncPermissionInteractor
                syncPermissionInteractor.userDetails
                // The download runs only when the user has a primary club, is not a guest and at
                // least one club enables FIXED_SCHEDULE. In any other case the skip is logged and
                // 0 is emitted at once.
                if (UserDetails.hasPrimaryClub() && !syncPermissionInteractor.userDetails.isGuestUser()) {
                    syncPermissionInteractor.clubFeatures
                    if (ClubFeatures.isFeatureEnabledByAnyClub(ClubFeatureOption.FIXED_SCHEDULE)) {
                        Logger.debug("Run club event sync task")
                        // Single.create defers the work to subscription, so club events are
                        // downloaded each time the returned Single is subscribed, not when this
                        // branch runs.
                        return Single.create(task.downloadClubEvents)
                    }
                }
                Logger.debug("Run club event sync task -- SKIPPED")
                return Single.just(0)
            }

            14 -> {
                val hasDirtyActivities = input as Boolean
                // When dirty activities exist, the Single from the send task is returned, called
                // with the argument false. When there are none, a Single of 0 is returned, so
                // callers get a result either way.
                return if (hasDirtyActivities) {
                    (target as FitnessActivityDirtySyncWorker).sendPlanAndActivitySyncTask.sendPlanAndActivities(false)
                } else {
                    Logger.debug("Nothing to sync - no dirty activities")
                    Single.just(0)
                }
            }

            15 -> {
                val hasDirtyActivities = input as Boolean
                // Same handling as branch 14, reached through the challenge update worker's own
                // send task.
                return if (hasDirtyActivities) {
                    (target as FitnessChallengeUpdateSyncWorker).sendPlanAndActivitySyncTask.sendPlanAndActivities(false)
                } else {
                    Logger.debug("Nothing to sync - no dirty activities")
                    Single.just(0)
                }
            }

            16 -> {
                val presenter = target as AccessPresenter
                // The login sync is enqueued with the REPLACE policy. In WorkManager, that policy
                // cancels any unfinished work with the same unique name in favour of the new
                // request.
                presenter.syncWorkerManager.enqueueSync(
                    FitnessSyncWorkerType.LOGIN_SYNC.type,
                    ExistingWorkPolicy.REPLACE
                )
                return Unit
            }

            17 -> {
                // The connection's state goes to the ANT session service's own handler.
                (target as AntSessionService).onWebsocketConnectionStateChanged(input as HeartRateSessionState.WebsocketConnectionState)
                return Unit
            }

            18 -> {
                val presenter = target as ChallengeLeaderboardPresenter
                val option = input as ChallengeLeaderboardRankOption
                // The chosen rank option is written to the header item before loadLeaderboard is
                // called, so the order of these two lines matters.
                presenter.headerItem.selectedRankOption = option
                presenter.loadLeaderboard()
                return Unit
            }

            19 -> {
                (target as ChallengeOverviewPresenter).loadChallenges()
                return Unit
            }

            // Only marks the permission request as handled; the input is ignored.
            20 -> {
                (target as ClubFinderActivity).isPermissionRequestHandled = true
                return Unit
            }

            21 -> {
                // Ref.ObjectRef is Kotlin's mutable box for a captured var. It keeps the latest
                // non-null location, and a null input leaves the value it already holds in place.
                val locationRef = target as Ref.ObjectRef<Location?>
                val location = input as Location?
                if (location != null) {
                    locationRef.element = location
                }
                return Unit
            }

            22 -> {
                val presenter = target as CmaCustomAccessPresenter
                // The loader is hidden first for every outcome. A null response shows a generic
                // error. A successful one logs in through the access presenter with the stored
                // username and password. Any other response is wrapped in an HttpError and passed
                // to onRequestFailed.
                val response = input as ApiResponse?
                presenter.getView().hideLoader()
                when {
                    response == null -> presenter.getView().showGenericError()
                    response.isSuccessful() -> AccessPresenter.login(presenter.getAccessPresenter(), presenter.username, presenter.password)
                    else -> presenter.onRequestFailed(HttpError(response))
                }
                return Unit
            }

            23 -> {
                // Input is ignored; the same CoachClient given at construction is returned on
                // every call.
                return target as CoachClient
            }

            24 -> {
                val presenter = target as CoachClientDetailPresenter
                // The failure UI is built in steps. The loading dialog is dismissed only if one
                // exists, syncing stops, the text is set to the sync-failed string, the status
                // icon is made visible and the indicator is shown.
                presenter.view.loadingDialog?.dismiss()
                val activity = presenter.view
                activity.binding.syncingIndicator.stopSyncing()
                val syncingIndicator = activity.binding.syncingIndicator
                syncingIndicator.setSyncingText(activity.resources.getString(R.string.sync_failed))
                activity.binding.syncingIndicator.binding.statusIcon.visible()
                activity.binding.syncingIndicator.show()
                return Unit
            }

            25 -> {
                val loadStates = input as CombinedLoadStates
                // Nothing happens while the source refresh is loading or has failed. Only a
                // finished refresh decides between the empty state and the notes.
                if (loadStates.source.refresh is LoadState.NotLoading) {
                    val endOfPaginationReached = loadStates.append.endOfPaginationReached
                    val fragment = target as CoachClientNoteOverviewFragment
                    // The empty state needs both the last page reached and no items in the
                    // adapter. Example: a finished refresh with the end reached and 0 items sets
                    // the note count to 0 and shows the empty view. A finished refresh with more
                    // pages still to append shows the notes, even with 0 items.
                    if (endOfPaginationReached && fragment.noteOverviewAdapter.itemCount < 1) {
                        val presenter = fragment.noteOverviewPresenter
                        presenter.view.setNoteCount(0)
                        presenter.view.binding.emptyState.visibility = View.VISIBLE
                        presenter.view.binding.emptyStateImage.visible()
                    } else {
                        fragment.noteOverviewPresenter.showNotes()
                    }
                }
                return Unit
            }

            26 -> {
                (target as CoachClientPlanPresenter).view.onSyncFailed()
                return Unit
            }

            27 -> {
                val coachClientListItem = input as CoachClientListItem
                val compareUserDetails = target as CoachClientListItem
                // Returns true when the two items belong to different users and false when their
                // userId values are equal.
                return coachClientListItem.userId != compareUserDetails.userId
            }

            28 -> {
                // A null list throws at the assertion before the adapter is touched. The adapter's
                // items are replaced as a whole, and notifyDataSetChanged redraws every row.
                val clubs = input as List<*>?
                clubs!!
                val adapter = (target as CoachClubSwitcherPresenter).view.adapter
                adapter.items = clubs
                adapter.notifyDataSetChanged()
                return Unit
            }

            else -> {
                (target as CoachHomeAccountPresenter).view.refreshAccountDetails()
                return Unit
            }
        }
    }
}
