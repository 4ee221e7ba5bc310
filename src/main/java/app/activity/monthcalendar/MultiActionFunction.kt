/*
 * Implements a single-argument callback whose behaviour is fixed at construction by an integer id.
 * Each call first casts the argument and the stored target to the types that id expects, then runs
 * one action. The ids are 0 to 28, and every other id falls through to a final default branch.
 * Most actions forward a click or a result to a presenter, adapter, navigator or view and return
 * Unit, while ids 0 and 1 return a value. A target or argument of the wrong type for the id throws
 * at the cast before any side effect, so whoever creates an instance must pair each id with the
 * matching target.
 */
package app.activity.monthcalendar

import android.animation.LayoutTransition
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.PopupMenu
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import app.util.UtilityHelpers
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.sync.activitydefinition.DispatchingCallback
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.club.ClubOpeningPeriodHandler
import velrato.android.common.domain.model.club.Club
import velrato.android.common.extensions.gone
import velrato.android.common.extensions.visible
import velrato.android.common.presentation.screen.equipmentfilter.view.FilterEquipmentBottomSheetFragment
import velrato.android.features.devices.presentation.screen.measurement.view.BodyScanMeasurementActivity
import velrato.android.features.devices.presentation.screen.settings.onyx.setting.view.NeoHealthOnyxSettingsActivity
import velrato.android.features.devices.presentation.widget.fitzone.selection.view.FitzoneSelectionZoneItemAdapter
import velrato.android.features.heartrate.presentation.widget.fitzone.promotion.FitzonePromotionBottomSheetFragment
import velrato.android.features.progress.presentation.bodycomposition.view.BodyCompositionFragment
import velrato.android.features.progress.presentation.screen.detail.view.ProgressTrackerDetailActivity
import velrato.android.ui.activity.presentation.widget.speedelevationgraph.SpeedElevationGraphView
import velrato.android.ui.activity.presentation.widget.workoutcomplete.WorkoutCompletedView
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.activity.detail.view.ActivityDetailActivity
import velrato.android.virtuagym.presentation.screen.coach.client.select.view.SelectCoachClientActivity
import velrato.android.virtuagym.presentation.screen.coach.client.select.view.selectedclientlist.SelectedCoachClientAdapter
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.view.CoachDetailActivity
import velrato.android.virtuagym.presentation.screen.coachfinder.coachoverview.view.CoachOverviewAdapter
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryDayHeaderDelegateAdapter
import velrato.android.virtuagym.presentation.screen.home.custom.view.ClubBannerItemFragment
import velrato.android.virtuagym.presentation.screen.home.me.view.club.AccountClubView
import velrato.android.virtuagym.presentation.screen.home.me.view.club.AccountClubViewPresenter
import velrato.android.virtuagym.presentation.widget.card.coach.clubworkouts.model.WorkoutsCardRetrieveInteractor
import velrato.android.virtuagym.presentation.widget.card.coach.disconnectclient.view.DisconnectClientCard
import velrato.android.virtuagym.presentation.widget.card.coach.profileheader.view.CoachProfileHeaderCard
import velrato.android.virtuagym.presentation.widget.card.explore.challenge.view.ChallengeExploreCard
import velrato.android.virtuagym.presentation.widget.card.fitnessapp.presenter.FitnessAppCardPresenter
import velrato.android.virtuagym.presentation.widget.card.fitnessapp.view.FitnessAppCard
import velrato.android.virtuagym.presentation.widget.card.history.view.HistoryCardItemView
import velrato.android.virtuagym.presentation.widget.card.nutrition.plan.view.NutritionPlanCard
import velrato.android.virtuagym.presentation.widget.card.productscard.view.ClubMemberCreditItemAdapter
import velrato.android.virtuagym.pro.duplex.R

/**
 * Runs one of several click and callback actions on [target], chosen by [actionId].
 */
class MultiActionFunction(private val target: Any, private val actionId: Int) : Function1<Any?, Any> {

    /**
     * Dispatch happens on each call, but actionId never changes, so one instance always runs the
     * same branch. A plain `as` to a non-null type throws on a null argument, so only the branches
     * that cast to a nullable type (1, 15, 16 and 27) accept null.
     */
    override fun invoke(p1: Any?): Any {
        // A fresh empty string on every call, written only by the club-icon branches 15 and 27, so
        // nothing carries over between calls.
        var s = ""
        return when (actionId) {
            0 -> {
                // The generic cast is unchecked, so the element type is not verified here; a list
                // holding something other than PlanDefinition fails only when the lambda below
                // touches an element.
                val plans = p1 as List<PlanDefinition>
                // Maps each plan with an empty list as the second argument, so the result has the
                // same size and order as the input, and an empty input gives an empty list.
                plans.map { plan -> (target as WorkoutsCardRetrieveInteractor).workoutPreviewListItemMapper.map(plan, emptyList()) }
            }
            1 -> {
                // A null argument passes this nullable cast, but a non-Int argument throws; the
                // branch's result is the target itself, cast to PlanDefinition.
                val componentVersionCode = p1 as Int?
                target as PlanDefinition
            }
            2 -> {
                // The delegate is nullable, so with no delegate set the click does nothing and the
                // branch still returns Unit.
                val v = p1 as View
                (target as SpeedElevationGraphView).speedElevationGraphViewDelegate?.onInspectButtonClicked()
                Unit
            }
            3 -> {
                // The paging callback changes the screen only when the source refresh is
                // NotLoading, so Loading and Error states leave the screen as it is.
                val loadStates = p1 as CombinedLoadStates
                (target as SelectCoachClientActivity).run {
                    if (loadStates.source.refresh is LoadState.NotLoading) {
                        // The empty state needs both conditions: with pagination ended and
                        // itemCount 0 it shows, but with itemCount 3, or while more pages can
                        // still be appended, the list view is shown instead.
                        if (loadStates.append.endOfPaginationReached && clientAdapter.itemCount < 1) {
                            // A non-empty search query means the search found nothing, so only the
                            // no-results message is shown; a null or empty query means there are
                            // no clients at all, which also hides the search menu and the continue
                            // button.
                            if (!presenter.model.searchQuery.isNullOrEmpty()) {
                                (presenter.view as SelectCoachClientActivity).let {
                                    // The content is set before the view is made visible and
                                    // animated in, so the animation never plays with stale text or
                                    // icon.
                                    it.binding.noContent.setContent(it.resources.getString(R.string.no_content_coach_clients), R.drawable.ic_no_search_results)
                                    it.binding.noContent.visibility = View.VISIBLE
                                    it.binding.noContent.animateIn()
                                }
                            } else {
                                (presenter.view as SelectCoachClientActivity).let {
                                    it.binding.noContent.setContent(it.resources.getString(R.string.no_active_clients_add_clients_first), R.drawable.ic_person_toned)
                                    it.binding.noContent.visibility = View.VISIBLE
                                    it.binding.noContent.animateIn()
                                }
                                (presenter.view as SelectCoachClientActivity).let {
                                    // The selected-clients strip is touched only in
                                    // multi-selection mode; in single-selection mode it is left as
                                    // it was.
                                    if (!it.singleSelectionMode) {
                                        it.binding.selectedClientsList.gone()
                                        it.updateClientListLayout()
                                    }
                                }
                                (presenter.view as SelectCoachClientActivity).let {
                                    // invalidateOptionsMenu asks Android to rebuild the options
                                    // menu, so the flag has to be set before the call for the
                                    // rebuilt menu to see it.
                                    it.isSearchMenuVisible = false
                                    it.invalidateOptionsMenu()
                                }
                                (presenter.view as SelectCoachClientActivity).hideContinueFab()
                            }
                            (presenter.view as SelectCoachClientActivity).binding.clientList.gone()
                        } else {
                            (presenter.view as SelectCoachClientActivity).let {
                                // Mirrors the empty case: the flag is turned back on before the
                                // menu is rebuilt.
                                it.isSearchMenuVisible = true
                                it.invalidateOptionsMenu()
                            }
                            (presenter.view as SelectCoachClientActivity).let {
                                if (!it.singleSelectionMode) {
                                    it.binding.selectedClientsList.visible()
                                    it.updateClientListLayout()
                                }
                            }
                            (presenter.view as SelectCoachClientActivity).binding.clientList.visible()
                            // Single-selection mode hides the continue button, while
                            // multi-selection mode calls m() on it instead.
                            if ((presenter.view as SelectCoachClientActivity).singleSelectionMode) {
                                (presenter.view as SelectCoachClientActivity).hideContinueFab()
                            } else {
                                (presenter.view as SelectCoachClientActivity).binding.continueButton.m()
                            }
                            (presenter.view as SelectCoachClientActivity).binding.noContent.visibility = View.GONE
                        }
                    }
                }
                Unit
            }
            4 -> {
                val it = p1 as View
                val presenter = (target as DisconnectClientCard).presenter
                // Connectivity is checked first, so the disconnect prompt appears only when
                // online; offline, an error dialog with the network-required text is shown
                // instead.
                if (presenter.networkDetector.isConnected()) {
                    presenter.view.showDisconnectClientPromptDialog()
                } else {
                    presenter.view.dialogFactory.createErrorDialog(presenter.view.resources.getString(R.string.error_action_requires_network)).show()
                }
                Unit
            }
            5 -> {
                val it = p1 as View
                (target as SelectedCoachClientAdapter.ViewHolder).run {
                    // The listener receives the item currently bound to this view holder.
                    listener.onRemoveClicked(item)
                }
                Unit
            }
            6 -> {
                val it = p1 as View
                val presenter = (target as CoachProfileHeaderCard).presenter
                // Expands the description: it hides the read-more button and installs a new
                // LayoutTransition with CHANGING enabled before raising maxLines to 500, so the
                // container's resize animates. updateLayout runs last, after the line limit has
                // changed.
                presenter.view.binding.readMoreButton.gone()
                presenter.view.binding.descriptionContainer.layoutTransition = LayoutTransition()
                presenter.view.binding.descriptionContainer.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
                presenter.view.binding.description.maxLines = 500
                presenter.view.updateLayout()
                Unit
            }
            7 -> {
                val view = p1 as View
                (target as WorkoutCompletedView).run {
                    // The listener is nullable, so with none set the close click only returns
                    // Unit.
                    onDialogClosedListener?.onDialogClosed()
                }
                Unit
            }
            8 -> {
                val view = p1 as View
                (target as PopupMenu).show()
            }
            9 -> {
                val view = p1 as View
                (target as BodyScanMeasurementActivity).run {
                    presenter.onActionButtonClicked()
                }
                Unit
            }
            10 -> {
                val challenge = p1 as Challenge
                val presenter = (target as ChallengeExploreCard).presenter
                // The click is tracked with content type "challenge" before navigation starts, so
                // the event is recorded even if opening the challenge fails.
                val analyticsParameters = AnalyticsParameterBuilder(null)
                analyticsParameters.add(AnalyticsParameterEvent.CONTENT_TYPE, "challenge")
                presenter.analyticsInteractor.track(AnalyticsEvent.ACTION_EXPLORE_ITEM_CLICK, analyticsParameters)
                presenter.navigator.openChallenge(challenge, false)
                Unit
            }
            11 -> {
                val v = p1 as View
                (target as NeoHealthOnyxSettingsActivity).run {
                    presenter.view.onUnlinkDeviceClicked()
                }
                Unit
            }
            12 -> {
                val view = p1 as View
                (target as FitzoneSelectionZoneItemAdapter.ViewHolder).run {
                    adapter.onZoneItemClicked(item)
                }
                Unit
            }
            13 -> {
                val view = p1 as View
                val activity = target as CoachDetailActivity
                val presenter = activity.presenter
                // Both `!!` throw if the profile or its action link is null, before either
                // navigator is called.
                val coach = presenter.coachProfile!!
                val actionLink = coach.action_link!!
                // The substring picks the opener: a link containing
                // "autologin?member_information_forward=" goes to openAutoLoginLink, and any other
                // link goes to openLink with true as the third argument. Both use the profile's
                // label, or the R.string.link text when the label is null.
                if (actionLink.contains("autologin?member_information_forward=")) {
                    presenter.navigator.openAutoLoginLink(
                        actionLink,
                        presenter.coachProfile!!.action_link_label ?: presenter.resourceRetriever.getString(R.string.link)
                    )
                } else {
                    presenter.navigator.openLink(
                        actionLink,
                        presenter.coachProfile!!.action_link_label ?: presenter.resourceRetriever.getString(R.string.link),
                        true
                    )
                }
                Unit
            }
            14 -> {
                val view = p1 as View
                (target as CoachOverviewAdapter.CoachProfileViewHolder).run {
                    // The clicked coach's profile is passed along with the holder's coordinator
                    // image view.
                    adapter.onCoachClicked(item.coachProfile, binding.coordinatorImage)
                }
                Unit
            }
            15 -> {
                val club = p1 as Club?
                (target as FitnessAppCardPresenter).run {
                    // With a null club nothing is updated and the card keeps whatever it showed
                    // before; compare branch 27, which hides its view.
                    if (club != null) {
                        if (club.headerImageUrl != null) {
                            s = club.headerImageUrl!!
                        }

                        // When a logo is present it overrides the header image URL, so
                        // setIcon gets the logo if present, else the image URL, else an
                        // empty string.
                        if (!TextUtils.isEmpty(club.logoUrl)) {
                            s = club.logoUrl!!
                        }
                        view.setIcon(s)
                        // The club name fills both the card title and the description text.
                        view.setIconBackgroundColor(primaryColor.getColor())
                        view.setCardTitle(club.name)
                        view.setDescriptionText(club.name)
                    }
                }
                Unit
            }
            16 -> {
                val club = p1 as Club?
                val portalId = club?.id ?: 0
                (target as DeeplinkHandler).run {
                    // The portal id falls back to the stored "primary_club.portal_group_id"
                    // setting, with default 0, when the club is null or its id is 0. For example,
                    // club id 42 opens group 42, and a null club opens the stored group.
                    navigator.openPortalGroup(if (portalId == 0) DispatchingCallback.getIntSetting(VelratoAppBase.prefs, "primary_club.portal_group_id", 0) else portalId)
                }
                Unit
            }
            17 -> {
                val v = p1 as View
                (target as FitnessAppCard).run {
                    // The application id is read under the "primary_club.android_application_id"
                    // key, with the client package name given as the fallback.
                    presenter.navigator.externalActionHandler.openApp(UtilityHelpers.localize(VelratoAppBase.prefs, "primary_club.android_application_id", "velrato.virtuagym.client.android"))
                }
                Unit
            }
            18 -> {
                val v = p1 as View
                (target as HistoryCardItemView).run {
                    // Items with an end date open the diary at the start of their day, and items
                    // without one open it at their exact timestamp.
                    val ts = if (item.endDate != null) item.timestamp.startOfDay() else item.timestamp
                    navigator.openDiary(ts, null)
                }
                Unit
            }
            19 -> {
                val v = p1 as View
                (target as DiaryDayHeaderDelegateAdapter.ViewHolder).run {
                    adapter.onHeaderClicked(item)
                }
                Unit
            }
            20 -> {
                val v = p1 as View
                val nutritionPlanCard = target as NutritionPlanCard
                val presenter = nutritionPlanCard.presenter
                // The food app is opened only for users without food access; for users who have
                // it, the click does nothing.
                if (!presenter.userDetails.hasFoodAccess()) {
                    presenter.foodAppNavigator.openFoodApp()
                }
                Unit
            }
            21 -> {
                val p11 = p1 as Timestamp
                (target as ActivityDetailActivity).run {
                    // The new timestamp is stored first. In edit mode only the date view is
                    // refreshed, while outside edit mode the whole editable data is saved at once,
                    // so a date change saves immediately.
                    presenter.activityEditableData.activityInfo.timestamp = p11
                    if (presenter.view.editState.isEditing) {
                        presenter.view.updateDateView()
                    } else {
                        presenter.view.saveActivity(presenter.activityEditableData)
                    }
                }
                Unit
            }
            22 -> {
                val it = p1 as View
                (target as ClubMemberCreditItemAdapter.ViewHolder).run {
                    // The presenter receives the item bound to this credit row.
                    presenter.onItemClicked(item)
                }
                Unit
            }
            23 -> {
                val view = p1 as View
                (target as FitzonePromotionBottomSheetFragment).dismiss()
            }
            24 -> {
                val v = p1 as View
                (target as ClubBannerItemFragment).presenter.onBannerTapped()
                Unit
            }
            25 -> {
                val v = p1 as View
                (target as BodyCompositionFragment).viewModel.view.showInfo()
                Unit
            }
            26 -> {
                val p11 = p1 as View
                (target as AccountClubView).presenter.navigator.openClubDetails()
                Unit
            }
            27 -> {
                val club = p1 as Club?
                (target as AccountClubViewPresenter).run {
                    if (club != null) {
                        // This follows the same icon rule as branch 15: a logo wins over
                        // the header image URL, and the fallback is an empty string.
                        if (club.headerImageUrl != null) {
                            s = club.headerImageUrl!!
                        }
                        if (!TextUtils.isEmpty(club.logoUrl)) {
                            s = club.logoUrl!!
                        }
                        view.setIcon(s)
                        view.setIconBackgroundColor(primaryColor.getColor())
                        view.setName(club.name)
                        // The presenter's view is cast to AccountClubView to reach its binding,
                        // which throws if that view has another type.
                        val clubView = view as AccountClubView
                        // Today's opening hours come from the club's opening periods; an empty
                        // string hides the row rather than showing a blank label.
                        val openingHoursForToday = ClubOpeningPeriodHandler(club.openingPeriods).openingHoursForToday
                        if (openingHoursForToday.isNotEmpty()) {
                            clubView.binding.openingHours.text = openingHoursForToday
                            clubView.binding.openingHours.visible()
                        } else {
                            clubView.binding.openingHours.gone()
                        }
                    } else {
                        (view as View).visibility = View.GONE
                    }
                }
                Unit
            }
            28 -> {
                val view = p1 as View
                (target as FilterEquipmentBottomSheetFragment).presenter.onResetClicked()
                Unit
            }
            else -> {
                // Catches every id outside 0 to 28, including negative ids, so an unexpected id
                // still expects a ProgressTrackerDetailActivity target and a View argument.
                val view = p1 as View
                (target as ProgressTrackerDetailActivity).run {
                    presenter.onAddClicked()
                }
                Unit
            }
        }
    }
}
