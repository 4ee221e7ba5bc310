/*
 * Runs one small piece of screen or device logic on behalf of whichever object is passed as
 * context, choosing the piece by the integer i. Values 0 through 28 each have their own branch,
 * and every other value falls through to the final branch. Each branch casts context to the single
 * type it expects, then reads an intent extra, builds a Bluetooth helper, triggers a reload or
 * adjusts views. Branches that only cause side effects return Unit, so a caller has to know which
 * i it passed to interpret the result.
 */
package velrato.android.features.connections.presentation.screen.connectionoverview.base.view

import velrato.android.common.extensions.visible
import velrato.android.common.extensions.setOnClick
import velrato.android.common.extensions.dpToPx
import velrato.android.common.extensions.fadeIn
import android.content.Intent
import android.database.Cursor
import android.view.animation.OvershootInterpolator

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.snackbar.Snackbar

import actions.ViewAction
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.coaching.domain.model.coachprofile.CoachProfile
import velrato.android.common.data.CoroutineBus
import velrato.android.common.domain.devices.BluetoothDevice
import velrato.android.features.connections.presentation.screen.connectionoverview.base.model.ConnectionListFilterItem
import velrato.android.features.devices.domain.api.fitzone.zones.client.FitzoneApiClient
import velrato.android.features.devices.domain.api.fitzone.zones.requester.FitzoneZoneRequester
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateInteractor
import velrato.android.features.devices.domain.model.BluetoothDeviceBondInteractor
import velrato.android.features.devices.domain.model.jstyle.device.go.reminder.NeoHealthGoForwardReminderInteractor
import velrato.android.features.devices.domain.model.jstyle.device.go.reminder.receiver.call.NeoHealthGoIncomingCallReceiver
import velrato.android.features.devices.presentation.screen.measure.neohealth.model.NeoHealthOnyxMeasureModel
import velrato.android.features.devices.presentation.screen.measure.neohealth.model.NeoHealthOnyxSeMeasureModel
import velrato.android.features.devices.presentation.screen.settings.onyx.setting.presenter.NeoHealthOnyxSettingsPresenter
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.presentation.screen.detail.HabitDetailActivity
import velrato.android.features.habits.presentation.screen.library.HabitLibraryActivity
import velrato.android.features.habits.presentation.screen.settings.detail.view.HabitSettingsDetailActivity
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.BodyMetricCompositionActivity
import velrato.android.features.progress.presentation.screen.log.presenter.ProgressLoggingPresenter
import velrato.android.libraries.bluetooth.BluetoothDeviceInteractor
import velrato.android.libraries.bluetooth.BluetoothEnabler
import velrato.android.networking.api.ApiResourcesMicroservices
import velrato.android.virtuagym.presentation.screen.access.virtuagym.presenter.AccessPresenter
import velrato.android.virtuagym.presentation.screen.activity.instructions.view.ActivityInstructionsActivity
import velrato.android.virtuagym.presentation.screen.challenge.detail.view.ChallengeDetailActivity
import velrato.android.virtuagym.presentation.screen.challenge.overview.presenter.ChallengeOverviewPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.account.presenter.CoachClientAccountPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.note.compose.view.ComposeNoteActivity
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.presenter.NoteOverviewPresenter
import velrato.android.virtuagym.presentation.screen.coach.client.note.overview.view.CoachClientNoteOverviewFragment
import velrato.android.virtuagym.presentation.screen.coach.client.plan.presenter.CoachClientPlanPresenter
import velrato.android.virtuagym.presentation.screen.coach.home.feed.view.CoachHomeFeedViewModel
import velrato.android.virtuagym.presentation.screen.coach.home.view.CoachHomeActivity
import velrato.android.virtuagym.presentation.screen.coach.membership.view.CoachMembershipConfirmationFragment
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter.CoachDetailPresenter
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter.CoachDetailsBus
import velrato.android.virtuagym.presentation.screen.composepost.view.ComposePostActivity
import velrato.android.virtuagym.pro.duplex.R
import listeners.ViewClickListener

import java.io.Serializable

// Runs one of several unrelated actions on the given target, selected by i.
class TargetedActionFunction(val context: Any?, val i: Int) : Function0<Any?> {
    /**
     * Every branch casts context before using it, so passing an object of the wrong type for the
     * chosen i throws ClassCastException instead of returning a value.
     */
    override operator fun invoke(): Any? {
        when (i) {
            // The cast target is nullable, so a launch intent without "preselected_filter" yields
            // null rather than throwing.
            0 -> return (context as ConnectionOverviewActivity).getIntent().getSerializableExtra("preselected_filter") as ConnectionListFilterItem.ConnectionFilter?
            1 -> return (context as FitzoneZoneRequester).microservicesNetworkingFactory.createRetrofitForService(ApiResourcesMicroservices.ServiceType.FITZONE).create(FitzoneApiClient::class.java)
            // Cases 2 to 7 and 16 create a new BluetoothEnabler or BluetoothDeviceInteractor from
            // the owner's context on each call, so two invocations never return the same instance.
            2 -> return BluetoothEnabler((context as BluetoothDeviceHeartRateInteractor).context)
            3 -> return BluetoothDeviceInteractor((context as BluetoothDeviceBondInteractor).context)
            4 -> return BluetoothDeviceInteractor((context as NeoHealthGoForwardReminderInteractor).context)
            5 -> {
                return BluetoothEnabler((context as NeoHealthGoIncomingCallReceiver).context)
            }
            6 -> return BluetoothEnabler((context as NeoHealthOnyxMeasureModel).context)
            7 -> return BluetoothEnabler((context as NeoHealthOnyxSeMeasureModel).context)
            8 -> {
                val presenter = context as NeoHealthOnyxSettingsPresenter
                // The model extra picks between the two devices, and the list order means the Se
                // device is compared first. If neither device reports that model, first throws
                // NoSuchElementException.
                val model = presenter.view.getIntent().getSerializableExtra("onyx_model") as BluetoothDevice.Model
                return listOf(
                    presenter.neoHealthOnyxSe,
                    presenter.neoHealthOnyx
                ).first { device -> device.getModel() == model }
            }
            9 -> {
                // The cast is to a non-null Habit, so a missing "key_extra_habit" extra throws
                // here; case 12 behaves the same way for "extra_habit".
                return (context as HabitDetailActivity).getIntent().getSerializableExtra("key_extra_habit") as Habit
            }
            // Returns the pixel scroll offset within the first visible grid item, not an item
            // index.
            10 -> return (context as LazyGridState).firstVisibleItemScrollOffset
            11 -> {
                (context as HabitLibraryActivity).finish()
                return Unit
            }
            12 -> {
                return (context as HabitSettingsDetailActivity).getIntent().getSerializableExtra("extra_habit") as Habit
            }
            13 -> {
                val cursor = context as Cursor
                // Each call advances the cursor by one row and returns the same cursor positioned
                // on that row. Once the rows are used up it returns null, so repeated calls walk
                // the result set until null appears.
                return if (cursor.moveToNext()) cursor else null
            }
            14 -> {
                // Unlike the other casts, this one accepts null, so a null context skips finish()
                // and still returns Unit.
                val activity = context as BodyMetricCompositionActivity?
                if (activity != null)
                    activity.finish()
                return Unit
            }
            15 -> return (context as ProgressLoggingPresenter).bodyMetricDefinition.unit.value
            16 -> return BluetoothEnabler((context as BluetoothDeviceInteractor).context)
            17 -> {
                (context as AccessPresenter).refresh()
                return Unit
            }
            18 -> {
                return (context as ActivityInstructionsActivity).getIntent().getSerializableExtra("extra_activity_definition") as ActivityDefinition
            }
            19 -> {
                // A missing "is_history_challenge" extra is read as false.
                return (context as ChallengeDetailActivity).getIntent().getBooleanExtra("is_history_challenge", false)
            }
            20 -> {
                val presenter = context as ChallengeOverviewPresenter
                presenter.loadChallenges()
                // hasLoaded becomes true only after loadChallenges() has returned, so code that
                // runs inside that call still sees the earlier value.
                presenter.hasLoaded = true
                return Unit
            }
            21 -> {
                val presenter2 = context as CoachClientAccountPresenter
                // The view refreshes first. The details card and membership card presenters then
                // reload, the header refreshes, and updateView runs last.
                presenter2.view.refresh()
                val accountFragment = presenter2.view
                accountFragment.getBinding().detailsCard.presenter.load()
                accountFragment.getBinding().membershipCard.presenter.load()
                accountFragment.getBinding().accountHeader.refresh()
                accountFragment.updateView()
                return Unit
            }
            22 -> {
                val presenter3 = context as NoteOverviewPresenter
                presenter3.view.showLoader()
                presenter3.loadNotes()
                return Unit
            }
            23 -> {
                val targetNote = context as CoachClientNoteOverviewFragment
                val presenter4 = targetNote.presenter
                // The intent starts through the presenter's navigator, using the navigator's
                // activity as the Intent context, not the fragment.
                val navigator = presenter4.navigator
                val note = presenter4.selectedFilter.noteType
                val activity = navigator.activity
                val intent = Intent(activity, ComposeNoteActivity::class.java)
                intent.putExtra("extra_type", note)
                // Casting null to Serializable selects the putExtra(String, Serializable)
                // overload, so the extra key is present with a null value.
                intent.putExtra("extra_local_note_id", null as Serializable?)
                navigator.startActivity(intent)
                return Unit
            }
            24 -> {
                val presenter5 = context as CoachClientPlanPresenter
                // The loader is shown and the empty state hidden before loadPlan starts, so the
                // screen shows loading instead of an empty message during the request.
                presenter5.view.showLoader()
                presenter5.view.hideEmptyState()
                presenter5.loadPlan()
                return Unit
            }
            25 -> {
                (context as CoachHomeFeedViewModel).loadFeed(null)
                return Unit
            }
            26 -> {
                val binding = (context as CoachHomeActivity).getBinding()
                // A duration of -1 is Snackbar.LENGTH_SHORT, and the message comes from the
                // resources of the binding root.
                val make = Snackbar.make(binding.root, binding.root.resources.getText(R.string.not_coaching_client_anymore), -1)
                make.show()
                return Unit
            }
            // The result of confirmMembership is passed straight back to the caller.
            27 -> return (context as CoachMembershipConfirmationFragment).confirmMembership()
            28 -> {
                val presenter6 = context as CoachDetailPresenter
                val bus = presenter6.coachDetailsBus
                // The !! throws NullPointerException if coachProfile has not been set. The profile
                // is posted on CoroutineBus and the connected coach ids are pushed to the bus
                // before any view changes.
                val coachProfile: CoachProfile = presenter6.coachProfile!!
                CoroutineBus.post(CoachDetailsBus.coachProfileUpdated, coachProfile, null)
                bus.updateConnectedCoachIds(presenter6.myConnectedCoachIds)
                val activity2 = presenter6.view
                // 8 is View.GONE and 0 is View.VISIBLE. The placeholder and loader go away, and
                // the content appears and fades in with an argument of 200.
                activity2.getBinding().placeholder.setVisibility(8)
                presenter6.view.hideLoader()
                activity2.getBinding().content.setVisibility(0)
                activity2.getBinding().content.fadeIn(200)
                // Only Pro accounts get the fab. It is made visible, given a click listener, and
                // animated to scale 1.0 after a 200 ms delay over 200 ms, with an overshoot
                // tension of 2.0.
                if (presenter6.getAccount().isPro()) {
                    activity2.getBinding().fab.setVisibility(0)
                    activity2.getBinding().fab.setOnClickListener(ViewClickListener(presenter6.view, 1))
                    activity2.getBinding().fab.animate().setStartDelay(200).setInterpolator(OvershootInterpolator(2.0f)).scaleX(1.0f).scaleY(1.0f).setDuration(200)
                }
                val coachProfile2: CoachProfile = presenter6.coachProfile!!
                // This branch runs when the action link is disabled or has no URL. In that case
                // the action link button is never set up here, and only Pro accounts get their fab
                // re-anchored.
                if (!coachProfile2.action_link_enabled || presenter6.coachProfile!!.action_link == null) {
                    if (presenter6.getAccount().isPro()) {
                        val activity = presenter6.view

                        val cl = activity.getBinding().fab
                        val params = cl.getLayoutParams() as ConstraintLayout.LayoutParams
                        // In ConstraintLayout.LayoutParams, 0 is PARENT_ID and -1 is UNSET.
                        // Clearing startToEnd and topToTop leaves the fab pinned to the parent
                        // bottom, with a keyline1 end margin and a 22 dp bottom margin.
                        params.bottomToBottom = 0
                        params.startToEnd = -1
                        params.topToTop = -1
                        params.setMarginEnd(activity.getResources().getDimensionPixelSize(R.dimen.keyline1))
                        params.bottomMargin = 22.dpToPx(activity)
                        cl.setLayoutParams(params)
                    }
                } else {
                    val linkName: String
                    // A non-empty label is shown as it is. A null or empty label, for example "",
                    // falls back to the R.string.link text.
                    if (!presenter6.coachProfile!!.action_link_label.isNullOrEmpty()) {
                        linkName = presenter6.coachProfile!!.action_link_label!!
                    } else
                        linkName = presenter6.getContext().getString(R.string.link)

                    val activity = presenter6.view

                    val actionLinkButton = activity.getBinding().actionLinkButton
                    actionLinkButton.setText(linkName)
                    // The button receives the chosen text and a click action, and only becomes
                    // visible after both are set.
                    actionLinkButton.setOnClick(ViewAction(activity, 13))
                    actionLinkButton.visible()
                    val cl = presenter6.view.getBinding().fab
                    val params = cl.getLayoutParams() as ConstraintLayout.LayoutParams
                    // When a link button is shown, the fab's bottom margin is set to 0 for every
                    // account type. setLayoutParams is called so that the change takes effect.
                    params.bottomMargin = 0
                    cl.setLayoutParams(params)

                }
                return Unit
            }
            else -> {
                (context as ComposePostActivity).finish()
                return Unit
            }
        }
    }
}
