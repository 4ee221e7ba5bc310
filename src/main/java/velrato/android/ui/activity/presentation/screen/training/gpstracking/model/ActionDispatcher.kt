/*
 * Adapts many different screen callbacks into one single-argument function object, so a caller can
 * pass it anywhere a `(Any?) -> Any?` lambda is expected. Each instance captures an action number,
 * a target and an argument when it is built, and receives the runtime value `p1` only when
 * invoked. `invoke` branches on the action number, casts `target`, `argument` and `p1` to the
 * types that branch expects, and calls into presenters, views, mappers or lifecycles. Some
 * branches return `Unit` and others return whatever the called method returns, which is what the
 * caller gets back.
 */
package velrato.android.ui.activity.presentation.screen.training.gpstracking.model

import android.database.Cursor
import android.widget.ImageView
import androidx.compose.runtime.DisposableEffectScope
import androidx.core.view.children
import androidx.lifecycle.LifecycleOwner
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityRpe
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.activity_core.trainingsessions.domain.TrainingSessionInteractor
import velrato.android.activity_core.trainingsessions.model.TrainingSession
import velrato.android.common.data.activity.Flow
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.access.AccessResponse
import velrato.android.common.domain.db.user.operation.InsertUser
import velrato.android.common.domain.model.user.User
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.presentation.permission.PermissionResult
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionAdapter
import velrato.android.features.vod.presentation.screen.detail.view.VideoWorkoutDetailActivity
import velrato.android.logging.Logger
import velrato.android.ui.activity.presentation.screen.training.gpstracking.view.GpsTrackerActivity
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemLinkInteractor
import velrato.android.virtuagym.domain.api.schedule.request.ScheduleEventLeaveApiRequestPut
import velrato.android.virtuagym.domain.api.schedule.requestbody.ScheduleEventJoinRequestBody
import velrato.android.virtuagym.domain.db.fcm.deviceregistration.DeviceRegistrationDataMapper
import velrato.android.virtuagym.presentation.screen.activity.editor.view.ActivityEditorActivity
import velrato.android.virtuagym.presentation.screen.challenge.detail.presenter.ChallengeDetailPresenter
import velrato.android.virtuagym.presentation.screen.club.switcher.view.ClubSwitcherAdapter
import velrato.android.virtuagym.presentation.screen.cma.customaccess.CmaCustomAccessPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.coaching.medical.model.MedicalInfoModel
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.model.NoteOverViewNoteItem
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view.CoachClientNoteOverviewFragment
import velrato.android.virtuagym.presentation.screen.diary.detail.model.ActivityDiaryDaySelectInteractor
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileImageInteractor
import velrato.android.virtuagym.presentation.screen.schedule.detail.presenter.ScheduleEventDetailPresenter
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.ScheduleFilterInteractor
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.item.ScheduleEventItem
import velrato.android.virtuagym.presentation.screen.schedule.overview.presenter.FilterSelectionListener
import velrato.android.virtuagym.presentation.screen.schedule.overview.view.ScheduleActivity
import velrato.android.virtuagym.presentation.screen.schedule.overview.view.ScheduleEventItemViewHolder
import velrato.android.virtuagym.presentation.screen.settings.screen.grant_access.GrantAccessObserver
import velrato.android.virtuagym.presentation.screen.settings.screen.grant_access.SettingsGrantAccessViewModel
import velrato.android.virtuagym.presentation.screen.settings.screen.privacy.PrivacyObserver
import velrato.android.virtuagym.presentation.screen.settings.screen.privacy.SettingsPrivacyViewModel
import velrato.android.virtuagym.presentation.widget.calendar.view.daypager.view.CalendarDayPageFragment
import velrato.android.virtuagym.presentation.widget.calendar.view.filter.CalendarActionsOptionAdapter
import velrato.android.virtuagym.presentation.widget.calendar.view.filter.CalendarActionsOptionItem
import velrato.android.virtuagym.presentation.widget.card.accountnavigation.view.NavigationCardAdapter
import velrato.android.virtuagym.presentation.widget.explore.vod.model.VideoWorkoutExploreInteractor
import dialog.OptionSelectListener
import kotlinx.coroutines.android.HandlerContext
import rx.SingleSubscriber

/**
 * Single-argument callback that runs one of several screen actions, chosen by [actionId],
 * on the captured [target] and [argument].
 */
class ActionDispatcher(val actionId : Int, val target : Any?, val argument : Any?) : (Any?) -> Any? {
    /**
     * Needed because several branches cast to generic types such as `List<*>`,
     * `SingleSubscriber<Any?>` and `() -> Unit`, which cannot be checked at runtime. Any cast in
     * any branch throws `ClassCastException` if the captured values do not match the action
     * number.
     */
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(p1: Any?) : Any? {
        // Each number from 0 to 23 has its own branch. Every other value, negatives included,
        // falls through to the navigation card branch at the end.
        return when (actionId) {
            // Forwards a permission result to the view model, together with the captured activity
            // and the view model's own required permissions.
            0 -> {
                val model = target as GpsTrackingViewModel
                model.onLocationPermissionResult(p1 as PermissionResult, argument as GpsTrackerActivity, model.requiredPermissions)
                Unit
            }
            // Returns the result of `updateOrderSingle` to the caller unchanged.
            1 -> (target as ActivityListItemLinkInteractor).orderInteractor.updateOrderSingle(argument as List<*>)
            // Reads the stored device registration, replaces only its token with the incoming
            // string and writes it back. The subscriber is signalled after the write.
            2 -> {
                val mapper = target as DeviceRegistrationDataMapper
                val registration = mapper.getDeviceRegistration()
                registration.token = p1 as String
                mapper.updateDeviceRegistration(registration)
                (argument as SingleSubscriber<Any?>).c(null)
                Unit
            }
            // Toggles the perceived-exertion choice. Tapping the RPE whose id is already selected
            // clears it, and tapping any other RPE selects that one. The editor is marked as
            // changed in both cases.
            3 -> {
                val presenter = (target as ActivityEditorActivity).presenter
                val rpe = argument as ActivityRpe
                presenter.hasChanges = true
                val selectedRpe = presenter.activityEditableData.rpe
                if (selectedRpe != null && selectedRpe.id == rpe.id) {
                    presenter.activityEditableData.rpe = null
                } else {
                    presenter.activityEditableData.rpe = rpe
                }
                val activity = presenter.view as ActivityEditorActivity
                // Redraws every RPE icon. The child at position `index` is paired with
                // `ActivityRpe.values()[index]`, so the container's children must be in enum order
                // and must not outnumber the enum values. For example, if the third value was
                // selected and is tapped again, the rpe becomes null and all icons get the
                // unselected drawable.
                activity.binding.rpeContainer.children.forEachIndexed { index, child ->
                    val childRpe = ActivityRpe.values()[index]
                    val imageView = child as ImageView
                    if (childRpe == activity.editableData.rpe) {
                        imageView.setImageResource(childRpe.selectedDrawableResId)
                    } else {
                        imageView.setImageResource(childRpe.unselectedDrawableResId)
                    }
                }
                // Called after the icons are redrawn, so the editor reacts to the new selection.
                activity.onEditableDataChanged()
                Unit
            }
            // Replaces the session's activities and activity infos with the captured lists.
            // `recalculate` runs after both setters so it works from the new lists.
            4 -> {
                val session = p1 as TrainingSession
                TrainingSessionInteractor.setActivities(session, target as List<*>)
                TrainingSessionInteractor.setActivityInfos(session, argument as List<*>)
                session.recalculate()
                Unit
            }
            // Logs the failing sync worker's name as an exception and then tells the challenge
            // detail view that syncing failed.
            5 -> {
                val failure = p1 as SyncWorker.SyncFailure
                val message = "${(target as SyncWorkerManager.SyncWorkerType).workerName} sync failed : $failure.message"
                Logger.logException(Exception(message))
                (argument as ChallengeDetailPresenter).view.onSyncFailed()
                Unit
            }
            // Handles an access response. A success runs the captured callback and leaves the
            // loader alone. A failure hides the loader and shows exactly one error.
            6 -> {
                val response = p1 as AccessResponse?
                val presenter = argument as CmaCustomAccessPresenter
                if (response != null) {
                    if (response.isSuccessful()) {
                        (target as () -> Unit).invoke()
                    } else {
                        presenter.view.hideLoader()
                        // The error checks run in priority order. A response that has too many
                        // failed login attempts and is also unauthorized shows only the
                        // too-many-attempts error. A response matching none of the checks shows
                        // its own status message.
                        if (response.hasTooManyFailedLoginAttempts) {
                            presenter.view.showTooManyFailedAttemptsError()
                        } else if (response.isUnauthorized()) {
                            presenter.view.showUnauthorizedError()
                        } else if (response.isServerError()) {
                            presenter.view.showServerError()
                        } else {
                            presenter.view.showError(response.statusMessage)
                        }
                    }
                } else {
                    presenter.view.hideLoader()
                    presenter.view.showUnknownError()
                }
                Unit
            }
            7 -> {
                val item = argument as NoteOverViewNoteItem
                val presenter = (target as CoachClientNoteOverviewFragment).presenter
                val userId = UserDetails.getUserId()
                // Only the author of a note gets the edit options
                if (item.authorUserId == userId) {
                    val view = presenter.view
                    val stringArray = view.resources
                        .getStringArray(velrato.android.virtuagym.pro.duplex.R.array.edit_note_options)
                    val list = listOf(*stringArray)
                    // Offers the edit options from the string array as a list dialog, with
                    // selections going to `OptionSelectListener` for this note item. For notes
                    // written by anyone else, nothing happens.
                    view.dialogFactory.createListDialog(list, OptionSelectListener(1, view, item), null).show()
                }
                Unit
            }
            // Both the definition and the activity must be non-null, otherwise `!!` throws
            // `NullPointerException`. The activity is marked not done and dirty before it is
            // saved. The result of `updateActivity` is returned.
            8 -> {
                val definition = p1 as ActivityDefinition?
                val activity = target as Activity?
                ActivityInfo(activity, definition!!)
                activity!!.isDone = false
                activity.markDirty()
                (argument as ActivityDiaryDaySelectInteractor).activityDataMapper.updateActivity(activity)
            }
            // Sets the new avatar URL on the user and marks the user dirty, so the insert that
            // follows stores the changed record.
            9 -> {
                val user = p1 as User
                user.avatarUrl = target as String
                user.markDirty()
                // The user data mapper has to be initialized before inserting
                (argument as UserProfileImageInteractor).userDataMapper
                InsertUser(user).execute()
            }
            // Passes the captured flow on to the event detail presenter.
            10 -> {
                (target as ScheduleEventDetailPresenter).handleFlow(argument as Flow)
                Unit
            }
            // Builds a leave request for the incoming event id, using the view's current club and
            // the captured reason as the request body. It returns the request after
            // `applySchedulers`, without subscribing to it here.
            11 -> {
                val eventId = p1 as String
                val presenter = target as ScheduleEventDetailPresenter
                val interactor = presenter.retrieveInteractor
                val clubId = presenter.view.getClubId()
                val reason = argument as String
                interactor.scheduleRequester.executeApiRequest(
                    ScheduleEventLeaveApiRequestPut(eventId, clubId, ScheduleEventJoinRequestBody(reason))
                ).applySchedulers()
            }
            // Branches 12 to 14 share one pattern. `p1` must be the scope of a Compose
            // `DisposableEffect`. An observer is added to the owner's lifecycle, and the
            // `onDispose` result that removes it is returned. Without that removal, the observer
            // would stay attached after the composable leaves the composition.
            12 -> {
                val observer = GrantAccessObserver(argument as SettingsGrantAccessViewModel)
                val owner = target as LifecycleOwner
                owner.lifecycle.addObserver(observer)
                (p1 as DisposableEffectScope).onDispose { owner.lifecycle.removeObserver(observer) }
            }
            // Same add-and-remove-on-dispose pattern as branch 12, using the analytics interactor
            // to build the observer.
            13 -> {
                val observer = androidx.navigation.a(argument as AnalyticsInteractor, 3)
                val owner = target as LifecycleOwner
                owner.lifecycle.addObserver(observer)
                (p1 as DisposableEffectScope).onDispose { owner.lifecycle.removeObserver(observer) }
            }
            // Same pattern again, observing the lifecycle for the privacy settings view model.
            14 -> {
                val observer = PrivacyObserver(argument as SettingsPrivacyViewModel)
                val owner = target as LifecycleOwner
                owner.lifecycle.addObserver(observer)
                (p1 as DisposableEffectScope).onDispose { owner.lifecycle.removeObserver(observer) }
            }
            // Forwards a click on a calendar action option to the view holder's listener.
            15 -> {
                (target as CalendarActionsOptionAdapter.ViewHolder).listener.onOptionClicked(argument as CalendarActionsOptionItem)
                Unit
            }
            // Maps the captured cursor into a club video and returns the result.
            16 -> (target as VideoWorkoutExploreInteractor).clubVideoMapper.fromCursor(argument as Cursor, false)
            // Forwards the captured action button state to the video workout presenter.
            17 -> {
                (target as VideoWorkoutDetailActivity).presenter.onActionButtonClicked(argument as VideoWorkoutDetailActivity.ActionButtonState)
                Unit
            }
            // Reports the club bound to the captured view holder as the selected club.
            18 -> {
                val listener = (target as ClubSwitcherAdapter).listener
                listener.onClubSelected((argument as ClubSwitcherAdapter.ViewHolder).item)
                Unit
            }
            // Shows the filter options for one filter type in a bottom sheet that allows several
            // selections. A type with no entry in the options map gets an empty list. The tap is
            // tracked before the sheet is shown.
            19 -> {
                val presenter = (target as ScheduleActivity).presenter
                val type = argument as ScheduleFilterInteractor.FilterType
                val options = presenter.filterInteractor.getFilterOptions()[type] ?: emptyList()
                presenter.trackFilterEvent(type, AnalyticsEvent.ACTION_FILTER_TAP)
                presenter.view.showFilterOptions(
                    type.filterTitleResId,
                    BottomSheetFilterOptionAdapter.SelectionType.MULTIPLE,
                    options,
                    FilterSelectionListener(presenter, type)
                )
                Unit
            }
            // Forwards a click on a schedule event item to the view holder's listener.
            20 -> {
                (target as ScheduleEventItemViewHolder).listener.onEventClicked(argument as ScheduleEventItem)
                Unit
            }
            // Removes the captured runnable from the handler's queue, if it is still pending.
            21 -> {
                (target as HandlerContext).handler.removeCallbacks(argument as Runnable)
                Unit
            }
            // Inserts the captured medical info list and returns the result of that call.
            22 -> (target as MedicalInfoModel).insertMedicalInfo(argument as ArrayList<*>)
            // Forwards the incoming date and the captured calendar option to the day page
            // presenter.
            23 -> {
                (target as CalendarDayPageFragment).presenter.onActionDateSelected(p1 as Timestamp, argument as CalendarActionsOptionItem)
                Unit
            }
            else -> {
                val listener = (target as NavigationCardAdapter).listener
                listener.onItemClick((argument as NavigationCardAdapter.ViewHolder).item)
                Unit
            }
        }
    }
}
